/*
 * Unchecked exception whose only state is the message handed to RuntimeException.
 */
package app.navigation.ui;

public class AdapterException extends RuntimeException {

    public AdapterException(String message) {
        super(message);
    }
}
