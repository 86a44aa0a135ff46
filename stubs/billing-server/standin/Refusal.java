package standin;

/**
 * Stand-in for the billing server: thrown by an action to answer with status="error" and this text.
 */
public class Refusal extends RuntimeException {
    public Refusal(String message) {
        super(message);
    }
}
