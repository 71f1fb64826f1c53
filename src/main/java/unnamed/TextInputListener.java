package unnamed;

/**
 * Gets the text typed into DialogHelper's input dialogs.
 */
public interface TextInputListener {
    void onTextEntered(String text);
}
