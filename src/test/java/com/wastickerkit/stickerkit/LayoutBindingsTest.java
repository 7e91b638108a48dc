package com.wastickerkit.stickerkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Stream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;

/**
 * Every view binding of the app (each class with a static inflate(LayoutInflater, ...) or bind(View)) inflates its
 * layout with the app's theme and finds its views: a binding throws on a missing view or one of another class.
 * A binding that only binds is given the layout its users inflate for it.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutBindingsTest {

    /** Bindings without an inflate: the layout their users inflate and hand to bind. */
    private static final Map<String, int[]> BOUND = Map.ofEntries(
            Map.entry("app.binding.AdCardBinding", new int[] {R.layout.item_kit_center_card_104_ad}),
            Map.entry("app.binding.AdItemBinding", new int[] {R.layout.item_share_dialog, R.layout.item_share_function_mix}),
            Map.entry("app.binding.AddContainerBinding", new int[] {R.layout.item_image_pick_add}),
            Map.entry("app.binding.BgImageBinding", new int[] {R.layout.view_card_105_item}),
            Map.entry("app.binding.ClickableImageItemBinding", new int[] {R.layout.item_anim_text_list}),
            Map.entry("app.binding.ClickableItemBinding", new int[] {R.layout.item_meme_v2}),
            Map.entry("app.binding.ComposeRecyclerBinding", new int[] {R.layout.fragment_kit_main_center_page_v2}),
            Map.entry("app.binding.ConfirmDialogBinding", new int[] {R.layout.view_download_tips}),
            Map.entry("app.binding.EmojiItemBinding", new int[] {R.layout.item_mix_emoji}),
            Map.entry("app.binding.FireTitleBinding", new int[] {R.layout.item_mix_tool_hot_words}),
            Map.entry("app.binding.FlagItemBinding", new int[] {R.layout.item_mix_emoji_library}),
            Map.entry("app.binding.FramePreviewBinding", new int[] {R.layout.item_tenor_trending}),
            Map.entry("app.binding.ImageItemBinding", new int[] {R.layout.item_editor_meme, R.layout.item_mix_tool}),
            Map.entry("app.binding.ItemEmotionTemplateStickerBinding", new int[] {R.layout.item_emotion_template_sticker}),
            Map.entry("app.binding.ItemNoStyleBinding", new int[] {R.layout.item_maker_no_style}),
            Map.entry("app.binding.ItemSlNewBinding", new int[] {R.layout.item_sl_new}),
            Map.entry("app.binding.ItemTagPackBinding", new int[] {R.layout.item_tag_pack}),
            Map.entry("app.binding.ListItemBinding", new int[] {R.layout.view_item_settings}),
            Map.entry("app.binding.LoadMoreBinding", new int[] {R.layout.emotion_load_state_item}),
            Map.entry("app.binding.MakerToolsBinding", new int[] {R.layout.sticker_online_viewholder_extra_tools}),
            Map.entry("app.binding.MenuPreviewBinding", new int[] {R.layout.item_wa_sticker}),
            Map.entry("app.binding.PackItemBinding", new int[] {R.layout.item_pl_style104}),
            Map.entry("app.binding.PackStyle102Binding", new int[] {R.layout.item_pl_style102}),
            Map.entry("app.binding.PackStyle103Binding", new int[] {R.layout.item_pl_style103}),
            Map.entry("app.binding.PhotoItemBinding", new int[] {R.layout.item_maker_style}),
            Map.entry("app.binding.RectPreviewBinding", new int[] {R.layout.item_emotion_template_add}),
            Map.entry("app.binding.RectPreviewBinding2", new int[] {R.layout.item_hd_pack_detail_sticker}),
            Map.entry("app.binding.RecyclerBinding", new int[] {R.layout.header_recommend_list}),
            Map.entry("app.binding.RetryViewBinding", new int[] {R.layout.load_state_item}),
            Map.entry("app.binding.SearchStickerBinding", new int[] {R.layout.fragment_maker_meme}),
            Map.entry("app.binding.SelectableItemBinding", new int[] {R.layout.item_sticker_choose}),
            Map.entry("app.binding.StickerAddItemBinding", new int[] {R.layout.hd_pack_detail_sticker_image}),
            Map.entry("app.binding.StickerCountItemBinding", new int[] {R.layout.item_pack_related_a, R.layout.item_pack_related_b}),
            Map.entry("app.binding.StickerDetailItemBinding", new int[] {R.layout.sticker_online_viewholder}),
            Map.entry("app.binding.StickerPackBinding", new int[] {R.layout.item_pl_style701}),
            Map.entry("app.binding.StickerPackItemBinding", new int[] {R.layout.pack_online_user_item}),
            Map.entry("app.binding.StickerPackItemBinding2", new int[] {R.layout.item_mine_pack_paging}),
            Map.entry("app.binding.StickerSearchBinding", new int[] {R.layout.fragment_lande_van}),
            Map.entry("app.binding.StrokeTitleItemBinding", new int[] {R.layout.view_card_101_item}),
            Map.entry("app.binding.StyleItemBinding", new int[] {R.layout.obtenia_maker_style_item}),
            Map.entry("app.binding.TemplateViewModel", new int[] {R.layout.item_header_recommend_list}),
            Map.entry("app.binding.UserItemBinding", new int[] {R.layout.item_user_following_suggest_artist_list}),
            Map.entry("app.binding.ViewCard103Binding", new int[] {R.layout.view_card_103_item}),
            Map.entry("app.bratatec.CropLayoutBinding", new int[] {R.layout.b}),
            Map.entry("app.bratatec.FreeHandCropBinding", new int[] {R.layout.crop_simple_fragment_crop}),
            Map.entry("app.bratatec.FreeHandToolsBinding", new int[] {R.layout.crop_simple_free_hand_tools}),
            Map.entry("binding.ImageBinding", new int[] {R.layout.image}),
            Map.entry("binding.ItemActionsBinding", new int[] {R.layout.item_sticker_select_fixed}),
            Map.entry("binding.KitMainCard102Binding", new int[] {R.layout.item_kit_center_card_102}),
            Map.entry("com.bratelio.sticker.maker.crop.base.databinding.CropBaseDialogResultBinding", new int[] {R.layout.crop_base_dialog_result}),
            Map.entry("databinding.Card102ItemBinding", new int[] {R.layout.view_card_102_item}));

    /** Bindings of a part of another binding's layout, checked when that one binds. */
    private static final Set<String> PARTS = Set.of("app.binding.ButtonBarBinding", "app.binding.LinearLayoutBinding",
            "app.binding.QuestionOneLayerBinding", "app.binding.QuestionTwoNotJoinedBinding", // WaJoinFeedbackDialogBinding
            "app.binding.FailedLayerBinding", "app.binding.RootFrameBinding", "app.binding.SingleRootBinding", // JoinDialogBinding
            "binding.CardItemBinding", "binding.FooterItemBinding", "binding.FrameTextBinding", "binding.LoadingBinding", // ContainerBinding
            "app.binding.PreviewContainerBinding"); // SelectableItemBinding

    /** Bindings whose layout other users need with another class at the same place (the reason each). */
    private static final Map<String, String> CONFLICTS = Map.of(
            "app.recovery.ui.RecoveryItemBinding", "layout b's root is the ConstraintLayout that SimpleMakerActivity"
                    + " (CropLayoutBinding) and SaveToPackActivity (RootOnlyBinding) cast it to, not this RelativeLayout;"
                    + " its only user, RecoveryDialog, has no caller",
            "app.binding2.PackEditorBinding", "no code uses it; layout i's r is the LinearLayout of ScrollListBinding,"
                    + " not this LoadingView");

    /** Bindings that no code uses, so no layout is known for them. */
    private static final Set<String> UNUSED = Set.of("app.binding.StickerPackDetailBinding",
            "app.binding.ImageItemBinding2", "app.binding.ImageItemBinding3", "app.binding2.AnimatedStickerBinding");

    @Test
    public void everyBindingFindsItsViews() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        assertEquals("Sticker Kit", app.getString(R.string.app_name));
        LayoutInflater inflater = LayoutInflater.from(new ContextThemeWrapper(app, R.style.AppTheme));
        List<String> failed = new ArrayList<>();
        int bound = 0;
        for (String name : bindingClasses()) {
            if (CONFLICTS.containsKey(name)) {
                continue;
            }
            Class<?> cls = Class.forName(name, false, getClass().getClassLoader());
            try {
                if (inflate(cls, inflater) || bindOnly(cls, inflater)) {
                    bound++;
                }
            } catch (InvocationTargetException | RuntimeException | LinkageError e) {
                Throwable cause = e;
                while (cause.getCause() != null) {
                    cause = cause.getCause();
                }
                failed.add(name + ": " + (cause == e || cause == e.getCause() ? "" : e.getCause() + " <- ") + cause);
            }
        }
        assertTrue("failing bindings (" + failed.size() + "):\n" + String.join("\n", failed), failed.isEmpty());
        assertTrue(bound > 150);
    }

    private static boolean inflate(Class<?> cls, LayoutInflater inflater) throws Exception {
        for (Class<?>[] params : new Class<?>[][] {{LayoutInflater.class, ViewGroup.class, boolean.class},
                {LayoutInflater.class, ViewGroup.class}, {LayoutInflater.class}}) {
            Method m = staticMethod(cls, "inflate", params);
            if (m != null) {
                FrameLayout parent = new FrameLayout(inflater.getContext());
                Object[] args = params.length == 3 ? new Object[] {inflater, parent, false}
                        : params.length == 2 ? new Object[] {inflater, parent} : new Object[] {inflater};
                return m.invoke(null, args) != null;
            }
        }
        return false;
    }

    private static boolean bindOnly(Class<?> cls, LayoutInflater inflater) throws Exception {
        Method bind = staticMethod(cls, "bind", View.class);
        if (bind == null) {
            return false;
        }
        if (PARTS.contains(cls.getName()) || UNUSED.contains(cls.getName())) {
            return false;
        }
        int[] layouts = BOUND.get(cls.getName());
        if (layouts == null) {
            throw new IllegalStateException("no layout known for this bind-only binding");
        }
        for (int layout : layouts) {
            FrameLayout parent = new FrameLayout(inflater.getContext());
            // a <merge> layout is inflated into its user's view, which the binding is given
            bind.invoke(null, isMerge(inflater, layout) ? inflater.inflate(layout, parent, true)
                    : inflater.inflate(layout, parent, false));
        }
        return true;
    }

    private static boolean isMerge(LayoutInflater inflater, int layout) throws Exception {
        try (XmlResourceParser parser = inflater.getContext().getResources().getLayout(layout)) {
            while (parser.next() != XmlPullParser.START_TAG) {
                // up to the root tag
            }
            return parser.getName().equals("merge");
        }
    }

    private static Method staticMethod(Class<?> cls, String name, Class<?>... params) {
        try {
            Method m = cls.getDeclaredMethod(name, params);
            return Modifier.isStatic(m.getModifiers()) && m.getReturnType() == cls ? m : null;
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    /** The app's compiled classes (beside R) whose code names a LayoutInflater or a bind(View) method. */
    private static TreeSet<String> bindingClasses() throws Exception {
        String r = "com/wastickerkit/stickerkit/R.class";
        Path root = new File(ClassLoader.getSystemResource(r).toURI()).toPath();
        for (int i = r.split("/").length; i > 0; i--) {
            root = root.getParent();
        }
        TreeSet<String> names = new TreeSet<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path p : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                String text = new String(Files.readAllBytes(p), StandardCharsets.ISO_8859_1);
                if (text.contains("(Landroid/view/View;)L") && text.contains("bind")
                        || text.contains("(Landroid/view/LayoutInflater;")) {
                    String rel = root.relativize(p).toString();
                    names.add(rel.substring(0, rel.length() - ".class".length()).replace(File.separatorChar, '.'));
                }
            }
        }
        // keep those with a static inflate/bind returning their own class
        names.removeIf(n -> {
            try {
                Class<?> c = Class.forName(n, false, LayoutBindingsTest.class.getClassLoader());
                for (Method m : c.getDeclaredMethods()) {
                    if (Modifier.isStatic(m.getModifiers()) && m.getReturnType() == c
                            && (m.getName().equals("inflate") && m.getParameterCount() > 0
                                    && m.getParameterTypes()[0] == LayoutInflater.class
                                    || m.getName().equals("bind") && m.getParameterCount() == 1
                                    && m.getParameterTypes()[0] == View.class)) {
                        return false;
                    }
                }
            } catch (Throwable e) {
                return true;
            }
            return true;
        });
        return names;
    }
}
