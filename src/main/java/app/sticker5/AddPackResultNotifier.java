package app.sticker5;

/** Hands the add-to-WhatsApp result (3000 added, 3001 cancelled, 3002 rejected) to the waiting add flow. */
public final class AddPackResultNotifier {
    private AddPackResultNotifier() {
    }

    public static void notifyResult(int result) {
        StickerPackLoader.onEditorResult(result);
    }
}
