package com.Nordelix.ArrowHeroMustDie;

public abstract class ForwardingObject {
    protected ForwardingObject() {
    }

    protected abstract Object delegate();

    @Override
    public String toString() {
        return this.delegate().toString();
    }
}
