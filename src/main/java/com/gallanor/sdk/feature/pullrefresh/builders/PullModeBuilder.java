/*
 * Holder class whose only member is PullMode; RefreshController keeps one mode for pulls at the
 * top and another for pulls at the end.
 */
package com.gallanor.sdk.feature.pullrefresh.builders;

public class PullModeBuilder {
    /**
     * PULL_SMOOTH: the pull follows the finger and refreshes once pulled past the threshold;
     * PULL_STATE: pulling is off; PULL_AUTO: the refresh starts by itself when the edge is reached.
     */
    public enum PullMode {
        PULL_SMOOTH, PULL_STATE, PULL_AUTO
    }
}
