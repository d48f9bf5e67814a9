package art.chat;

/**
 * Number and time texts of the chat and pay screens.
 */
public class ChatTimeFormatter {

    /**
     * The number a text such as "45" or "0.87" holds; 0 for an empty or non-numeric text.
     */
    public static double parseNumber(String text) {
        if (text == null) {
            return 0;
        }
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
