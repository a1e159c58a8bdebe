package com.Nordelix.ArrowHeroMustDie;

final class CollectPreconditions {
    private CollectPreconditions() {
    }

    static void checkRemove(boolean canRemove) {
        if (!canRemove) {
            throw new IllegalStateException("no calls to next() since the last call to remove()");
        }
    }
}
