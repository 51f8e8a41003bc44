// Stand-in for the RongCloud IM kit's InputProvider (io.rong.imkit.widget.provider): extension buttons of the input bar.
package io.rong.imkit.widget.provider;

public class InputProvider {
    public abstract static class ExtendProvider {
    }
}
