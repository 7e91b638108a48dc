/*
 * Holds two Robolectric tests of the search screen against the backend rule. Each signs in with a
 * map of server data (empty, or three mango stickers) and reaches LandeVanActivity through
 * openSearch. That helper asks the maker process to open the screen with a titled state from a
 * bare host activity, then builds the activity that was started. The first test only counts
 * laid-out result rows. The second listens to the paging adapter's load states and, for each word,
 * waits until the refresh has finished and the append end is reached before it compares item
 * counts.
 */
package com.wastickerkit.stickerkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.EditText;
import androidx.fragment.app.FragmentActivity;
import androidx.paging.CombinedLoadStates;
import androidx.paging.LoadState;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.RecyclerView;
import com.bratelio.sticker.moudle.landeVan.LandeVanActivity;
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import landevan.LandeVanAdapter;
import mix.search.LandeVanState;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The home search box opens the search screen; typing "cat" lists the server's stickers found for it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StickerSearchTest {
    @Rule
    public PackTestConfig.Backend backend = new PackTestConfig.Backend();

    @Test
    public void findsStickersForTheKeyword() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        backend.signedIn(app, Map.of());
        LandeVanActivity search = openSearch();
        ((EditText) search.findViewById(R.id.input)).setText("cat");
        RecyclerView results = search.findViewById(R.id.sticker_rv);
        // Results arrive asynchronously, so the check is polled until at least three rows are laid
        // out.
        assertTrue(PackTestConfig.until(() -> results.getChildCount() >= 3));
    }

    /** A search lists its three matches once and ends; a word that matches nothing ends on an empty list. */
    @Test
    public void aSearchEndsAfterItsLastPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Seeds three searchable, non-animated stickers whose names all contain mango, with
        // updateTime 3, 2 and 1.
        backend.signedIn(app, Map.of("stickers", "{"
                + "'m1':{'id':'m1','name':'mango 1','allowSearch':1,'anim':0,'updateTime':3,'original':'https://img/m1.webp'},"
                + "'m2':{'id':'m2','name':'mango 2','allowSearch':1,'anim':0,'updateTime':2,'original':'https://img/m2.webp'},"
                + "'m3':{'id':'m3','name':'mango 3','allowSearch':1,'anim':0,'updateTime':1,'original':'https://img/m3.webp'}}"));
        LandeVanActivity search = openSearch();
        RecyclerView results = search.findViewById(R.id.sticker_rv);
        // The list's adapter is a ConcatAdapter, and the first adapter in it is the paging adapter
        // whose items are counted.
        LandeVanAdapter adapter = (LandeVanAdapter) ((ConcatAdapter) results.getAdapter()).getAdapters().get(0);
        AtomicReference<CombinedLoadStates> states = new AtomicReference<>();
        // Keeps only the latest combined load state. The lambda returns Unit because the listener
        // is a Kotlin function type.
        adapter.addLoadStateListener(s -> {
            states.set(s);
            return kotlin.Unit.INSTANCE;
        });

        // the empty list before anything is typed
        assertTrue(PackTestConfig.until(() -> states.get() != null && states.get().getAppend().getEndOfPaginationReached()));
        for (String word : new String[]{"mango", "kiwi"}) {
            // Cleared before each word, so a state left over from the previous search cannot
            // satisfy the wait.
            states.set(null);
            ((EditText) search.findViewById(R.id.input)).setText(word);
            // A refresh in NotLoading with the append end reached means this word's search has
            // finished and asks for no further pages.
            assertTrue(word, PackTestConfig.until(() -> states.get() != null && states.get().getRefresh() instanceof LoadState.NotLoading
                    && states.get().getAppend().getEndOfPaginationReached()));
            // mango matches all three seeded stickers, and kiwi matches none, so the expected
            // counts are 3 and 0.
            assertEquals(word, word.equals("mango") ? 3 : 0, adapter.getItemCount());
        }
    }

    /** The search screen as the home search box opens it. */
    private static LandeVanActivity openSearch() {
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LandeVanState state = new LandeVanState();
        state.setTitle("Search");
        ToolsMakerProcess.Companion.create().openLandeVanWithParams(home, state, 2);
        // The maker process starts the screen from the host activity, so the intent is taken from
        // the host's shadow.
        return Robolectric.buildActivity(LandeVanActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }
}
