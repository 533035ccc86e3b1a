package ly.persona.sdk.model;

/**
 * An error the SDK reports to an ad's listener. Codes: 1 setup or argument, 2 internal failure,
 * 3 network, 4 no ad, 5 busy.
 */
public class PersonaError extends Exception {

    private final int code;

    private PersonaError(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public static PersonaError create(int code, String message) {
        return new PersonaError(code, message, null);
    }

    public static PersonaError create(int code, Throwable cause) {
        // The message is the cause's toString, or "null" for a null cause.
        return new PersonaError(code, String.valueOf(cause), cause);
    }

    public static PersonaError create(int code, String message, Throwable cause) {
        return new PersonaError(code, message, cause);
    }

    @Override
    public String toString() {
        // Gives, for example, "PersonaError 3: No network".
        return "PersonaError " + code + ": " + getMessage();
    }
}
