package com.welvaren.base.plugin.base.extension.priase.rating;

/**
 * Result of a rating prompt. The mock store view reports "later" and "submit"; they are the
 * cancel and the score.
 */
public interface PraiseCallback {

    void onScore(String score);

    void onCancel();

    default void onSubmit(String score) {
        onScore(score);
    }

    default void onLater() {
        onCancel();
    }
}
