// Stand-in for androidx.compose.ui:ui's Android ComposeView (not served): an Android View that runs
// its content in Compose for desktop's ImageComposeScene, draws the rendered picture into the view,
// passes touches on as pointer input, and hosts the Android views placed by AndroidView. Frames run on
// the Choreographer whenever the scene has work (recomposition, effects, animations), drawn or not.
// Key events (a hardware keyboard) reach the focused composable, so text fields take typed text.
@file:OptIn(ExperimentalComposeUiApi::class, InternalComposeUiApi::class)

package androidx.compose.ui.platform

import android.content.Context
import android.content.ContextWrapper
import android.graphics.Canvas
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.AttributeSet
import android.view.Choreographer
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ProvidedValue
import androidx.compose.runtime.snapshots.ObserverHandle
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.KeyEvent as ComposeKeyEvent
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.PointerType
import androidx.compose.ui.scene.ComposeScene
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Density
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.findViewTreeViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import kotlinx.coroutines.Dispatchers
import java.nio.ByteBuffer
import java.nio.ByteOrder
import androidx.lifecycle.compose.LocalLifecycleOwner as LocalLifecycleOwnerCompose

/**
 * This extends FrameLayout, while the library's ComposeView extends AbstractComposeView; it also
 * exposes no semantics of its composables to Android accessibility services, which the library's
 * view does.
 */
class ComposeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var content: (@Composable () -> Unit)? = null
    private var scene: ImageComposeScene? = null
    private var sceneWidth = 0
    private var sceneHeight = 0
    private var picture: android.graphics.Bitmap? = null
    private var observers: List<ObserverHandle> = emptyList()
    private var strategy: ViewCompositionStrategy = ViewCompositionStrategy.Default
    private var disposeStrategy: (() -> Unit)? = null
    private val mainHandler = Handler(Looper.getMainLooper())
    private var frameScheduled = false
    private val frame = Choreographer.FrameCallback { frameScheduled = false; runFrame() }
    /** The view size the picture was last rendered at. */
    private var renderedWidth = 0
    private var renderedHeight = 0

    /** Android views placed by AndroidView, with their bounds in this view. */
    internal val hostedBounds = HashMap<View, android.graphics.Rect>()

    init {
        setWillNotDraw(false)
        disposeStrategy = strategy.installFor(this)
    }

    fun setContent(content: @Composable () -> Unit) {
        this.content = content
        if (isAttachedToWindow) createComposition()
    }

    fun setViewCompositionStrategy(strategy: ViewCompositionStrategy) {
        disposeStrategy?.invoke()
        this.strategy = strategy
        disposeStrategy = strategy.installFor(this)
    }

    fun disposeComposition() {
        observers.forEach { it.dispose() }
        observers = emptyList()
        if (frameScheduled) Choreographer.getInstance().removeFrameCallback(frame)
        frameScheduled = false
        scene?.close()
        scene = null
        hostedBounds.keys.toList().forEach { removeView(it) }
        hostedBounds.clear()
    }

    /** Adds a view placed by AndroidView as a child of this view. */
    fun addHostedView(view: View) {
        (view.parent as? android.view.ViewGroup)?.removeView(view)
        hostedBounds[view] = android.graphics.Rect()
        addView(view, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    fun removeHostedView(view: View) {
        hostedBounds.remove(view)
        removeView(view)
    }

    /** Lays a hosted view out where its composable was placed. */
    fun placeHostedView(view: View, x: Int, y: Int, w: Int, h: Int) {
        val r = hostedBounds[view] ?: return
        if (r.left == x && r.top == y && r.width() == w && r.height() == h) return
        r.set(x, y, x + w, y + h)
        if (view.measuredWidth != w || view.measuredHeight != h) {
            view.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY))
        }
        view.layout(r.left, r.top, r.right, r.bottom)
        invalidate()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (content != null && scene == null) createComposition()
        scheduleFrame()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        scheduleFrame()
    }

    /**
     * A scene is built even when the view is not attached to a window, whereas the library's
     * ComposeView throws IllegalStateException unless the view is attached or has a parent
     * composition reference.
     */
    fun createComposition() {
        val c = content ?: return
        val s = scene
        if (s == null) {
            newScene(width, height)
        } else {
            s.setContent { Provide(c) }
            requestLayout()
            invalidate()
        }
    }

    private fun newScene(w: Int, h: Int) {
        val c = content ?: return
        val dm = resources.displayMetrics
        sceneWidth = maxOf(w, dm.widthPixels, 1)
        sceneHeight = maxOf(h, dm.heightPixels, 1)
        // Density and font scale are read once, when the scene is built, so a later configuration
        // change reaches the content only through a new scene; the library's ComposeView updates
        // its density on configuration changes.
        val density = Density(dm.density, resources.configuration.fontScale)
        val s = ImageComposeScene(sceneWidth, sceneHeight, density, Dispatchers.Main) { Provide(c) }
        scene = s
        picture = null
        // the scene's recomposer calls this when it awaits a frame (recomposition, effects, animations)
        INVALIDATE_FIELD.set(RECOMPOSER_FIELD.get(s), { scheduleFrame() })
        if (observers.isEmpty()) {
            observers = listOf(
                Snapshot.registerApplyObserver { _, _ -> scheduleFrame() },
                Snapshot.registerGlobalWriteObserver { scheduleFrame() }
            )
        }
        requestLayout()
        invalidate()
        scheduleFrame()
    }

    /** Asks the Choreographer for a frame (from any thread), as the Android Recomposer's frame clock does. */
    private fun scheduleFrame() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post { scheduleFrame() }
            return
        }
        if (frameScheduled || scene == null) return
        frameScheduled = true
        Choreographer.getInstance().postFrameCallback(frame)
    }

    /** One frame: recomposes, runs effects and animations, lays out and renders the picture the view draws. */
    private fun runFrame() {
        val s = scene ?: return
        if (!isAttachedToWindow || width <= 0 || height <= 0 || width > sceneWidth || height > sceneHeight) return
        if (!s.hasInvalidations() && picture != null && renderedWidth == width && renderedHeight == height) return
        renderPicture(s)
        invalidate()
    }

    private fun renderPicture(s: ImageComposeScene) {
        s.constraints = Constraints.fixed(width, height)
        val image = s.render(SystemClock.uptimeMillis() * 1_000_000L)
        picture = toAndroidBitmap(image, picture)
        image.close()
        renderedWidth = width
        renderedHeight = height
        if (s.hasInvalidations()) scheduleFrame()
    }

    @Composable
    private fun Provide(content: @Composable () -> Unit) {
        // Only these locals are provided, and the owners fall back to a context that is one; the
        // library's ComposeView also provides others such as LocalSavedStateRegistryOwner, and it
        // throws when the view tree has no LifecycleOwner.
        val values = ArrayList<ProvidedValue<*>>()
        values += LocalContext provides context
        values += LocalConfiguration provides resources.configuration
        values += LocalView provides this
        (findViewTreeLifecycleOwner() ?: findOwner<LifecycleOwner>())?.let { values += LocalLifecycleOwnerCompose provides it }
        (findViewTreeViewModelStoreOwner() ?: findOwner<ViewModelStoreOwner>())?.let { values += LocalViewModelStoreOwner provides it }
        CompositionLocalProvider(*values.toTypedArray(), content = content)
    }

    /** The owner this view belongs to when none is set on its view tree: the Activity its context wraps. */
    private inline fun <reified T> findOwner(): T? {
        var c: Context? = context
        while (c != null) {
            if (c is T) return c
            c = (c as? ContextWrapper)?.baseContext
        }
        return null
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val s = scene
        if (s == null) {
            setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec))
            return
        }
        val wMode = MeasureSpec.getMode(widthMeasureSpec)
        val hMode = MeasureSpec.getMode(heightMeasureSpec)
        val wSize = MeasureSpec.getSize(widthMeasureSpec)
        val hSize = MeasureSpec.getSize(heightMeasureSpec)
        s.constraints = Constraints(
            minWidth = if (wMode == MeasureSpec.EXACTLY) wSize else 0,
            maxWidth = if (wMode == MeasureSpec.UNSPECIFIED) Constraints.Infinity else wSize,
            minHeight = if (hMode == MeasureSpec.EXACTLY) hSize else 0,
            maxHeight = if (hMode == MeasureSpec.UNSPECIFIED) Constraints.Infinity else hSize
        )
        // measured within the view's constraints (the scene's own calculateContentSize measures unbounded)
        val size = (SCENE_FIELD.get(s) as ComposeScene).measureContent(s.constraints)
        setMeasuredDimension(
            resolveSize(size.width, widthMeasureSpec),
            resolveSize(size.height, heightMeasureSpec)
        )
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        for ((child, r) in hostedBounds) child.layout(r.left, r.top, r.right, r.bottom)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (scene == null) return
        if (width > sceneWidth || height > sceneHeight) {
            scene?.close()
            scene = null
            newScene(width, height)
        }
        val s = scene ?: return
        if (width <= 0 || height <= 0) return
        if (s.hasInvalidations() || picture == null || renderedWidth != width || renderedHeight != height) renderPicture(s)
        picture?.let { canvas.drawBitmap(it, 0f, 0f, null) }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val s = scene ?: return super.onTouchEvent(event)
        val type = when (event.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN -> PointerEventType.Press
            MotionEvent.ACTION_UP, MotionEvent.ACTION_POINTER_UP, MotionEvent.ACTION_CANCEL -> PointerEventType.Release
            MotionEvent.ACTION_MOVE -> PointerEventType.Move
            else -> return true
        }
        if (event.actionMasked == MotionEvent.ACTION_DOWN && width > 0 && height > 0) {
            // lays the content out at the view's size before the first touch reaches it
            renderPicture(s)
        }
        // Only the event's first pointer is sent, always as a touch, so a second finger drives the
        // same pointer; the library's ComposeView tracks each pointer by its id and passes mouse
        // and stylus types through.
        s.sendPointerEvent(type, Offset(event.x, event.y), timeMillis = event.eventTime, type = PointerType.Touch)
        invalidate()
        return true
    }

    /** Keys go to the focused composable as the desktop scene takes them: pressed, typed (a character), released. */
    override fun dispatchKeyEvent(event: android.view.KeyEvent): Boolean {
        // Only hardware key events arrive this way: the view serves no input connection, so the
        // soft keyboard cannot type into text fields, unlike the library's ComposeView.
        val s = scene ?: return super.dispatchKeyEvent(event)
        val id = when (event.action) {
            android.view.KeyEvent.ACTION_DOWN -> java.awt.event.KeyEvent.KEY_PRESSED
            android.view.KeyEvent.ACTION_UP -> java.awt.event.KeyEvent.KEY_RELEASED
            else -> return super.dispatchKeyEvent(event)
        }
        val code = event.keyCode
        // Only letters, digits, space, enter and delete get a key code here; any other key reaches
        // Compose as an undefined key, whereas the library's Android Key wraps every Android key
        // code.
        val awtCode = when (code) {
            in android.view.KeyEvent.KEYCODE_A..android.view.KeyEvent.KEYCODE_Z -> 'A'.code + code - android.view.KeyEvent.KEYCODE_A
            in android.view.KeyEvent.KEYCODE_0..android.view.KeyEvent.KEYCODE_9 -> '0'.code + code - android.view.KeyEvent.KEYCODE_0
            android.view.KeyEvent.KEYCODE_SPACE -> java.awt.event.KeyEvent.VK_SPACE
            android.view.KeyEvent.KEYCODE_ENTER -> java.awt.event.KeyEvent.VK_ENTER
            android.view.KeyEvent.KEYCODE_DEL -> java.awt.event.KeyEvent.VK_BACK_SPACE
            else -> java.awt.event.KeyEvent.VK_UNDEFINED
        }
        val char = event.unicodeChar.takeIf { it != 0 && !Character.isISOControl(it) }?.toChar() ?: java.awt.event.KeyEvent.CHAR_UNDEFINED
        val type = if (id == java.awt.event.KeyEvent.KEY_PRESSED) KeyEventType.KeyDown else KeyEventType.KeyUp
        var handled = s.sendKeyEvent(composeKeyEvent(id, awtCode, type, char, event))
        if (id == java.awt.event.KeyEvent.KEY_PRESSED && char != java.awt.event.KeyEvent.CHAR_UNDEFINED) {
            handled = s.sendKeyEvent(composeKeyEvent(java.awt.event.KeyEvent.KEY_TYPED, java.awt.event.KeyEvent.VK_UNDEFINED,
                KeyEventType.Unknown, char, event)) || handled
        }
        return handled || super.dispatchKeyEvent(event)
    }

    private fun composeKeyEvent(id: Int, awtCode: Int, type: KeyEventType, char: Char, event: android.view.KeyEvent) = ComposeKeyEvent(
        key = Key(awtCode),
        type = type,
        codePoint = if (char == java.awt.event.KeyEvent.CHAR_UNDEFINED) 0 else char.code,
        isShiftPressed = event.isShiftPressed,
        nativeEvent = java.awt.event.KeyEvent(AWT_SOURCE, id, event.eventTime,
            if (event.isShiftPressed) java.awt.event.InputEvent.SHIFT_DOWN_MASK else 0, awtCode, char)
    )

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (frameScheduled) Choreographer.getInstance().removeFrameCallback(frame)
        frameScheduled = false
    }

    internal companion object {
        /** The source the desktop key events name (no AWT window here). */
        private val AWT_SOURCE = object : java.awt.Component() {}
        private val SCENE_FIELD = ImageComposeScene::class.java.getDeclaredField("scene").apply { isAccessible = true }
        private val RECOMPOSER_FIELD = ImageComposeScene::class.java.getDeclaredField("frameRecomposer").apply { isAccessible = true }
        private val INVALIDATE_FIELD = FrameRecomposer::class.java.getDeclaredField("invalidate").apply { isAccessible = true }

        /** Copies a rendered skia image into an Android bitmap (reused when the size fits). */
        fun toAndroidBitmap(image: org.jetbrains.skia.Image, reuse: android.graphics.Bitmap?): android.graphics.Bitmap {
            val w = image.width
            val h = image.height
            val info = org.jetbrains.skia.ImageInfo(w, h, org.jetbrains.skia.ColorType.BGRA_8888, org.jetbrains.skia.ColorAlphaType.UNPREMUL)
            val sk = org.jetbrains.skia.Bitmap()
            sk.allocPixels(info)
            image.readPixels(sk, 0, 0)
            val bytes = sk.readPixels(info, w * 4, 0, 0) ?: ByteArray(w * h * 4)
            sk.close()
            val pixels = IntArray(w * h)
            ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asIntBuffer().get(pixels)
            val out = if (reuse != null && reuse.width == w && reuse.height == h) reuse
                else android.graphics.Bitmap.createBitmap(w, h, android.graphics.Bitmap.Config.ARGB_8888)
            out.setPixels(pixels, 0, w, 0, 0, w, h)
            return out
        }
    }
}
