/* Part of the stand-in server (see AppServer): a refused request, sent as error_code and error_text. */
package appserver;

public class Refusal extends Exception {

    /** 1 bad signature, 3 missing or bad parameter, 4 unknown or expired token, 1000 a broken rule. */
    public final int code;

    public Refusal(int code, String text) {
        super(text);
        this.code = code;
    }

    /** A broken rule (wrong password, taken phone number, ...), shown to the user as it is. */
    public static Refusal rule(String text) {
        return new Refusal(1000, text);
    }
}
