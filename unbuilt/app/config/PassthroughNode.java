/*
 * Builds a j9.b_2 with fixed argument 1 for any given value.
 */
package app.config;

public final class PassthroughNode extends j9.b_2 {
    public PassthroughNode(Object value) {
        super(1);
    }
}
