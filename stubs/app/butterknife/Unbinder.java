/*
 * Stand-in for ButterKnife's runtime, which no registry serves: what a binding returns.
 */
package butterknife;

public interface Unbinder {
    void unbind();
}
