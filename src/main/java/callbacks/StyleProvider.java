package callbacks;

/** Remote-config styles of the photo editor's screens. */
public interface StyleProvider {
    int getTextEditorStyle();

    int getPurifyUploadStyle();
}
