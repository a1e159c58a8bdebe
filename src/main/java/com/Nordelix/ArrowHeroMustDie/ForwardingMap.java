package com.Nordelix.ArrowHeroMustDie;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

public abstract class ForwardingMap<K, V>
extends ForwardingObject
implements Map<K, V> {
    protected ForwardingMap() {
    }

    @Override
    public void clear() {
        this.delegateMap().clear();
    }

    @Override
    public boolean containsKey(@Nullable Object object) {
        return this.delegateMap().containsKey(object);
    }

    @Override
    public boolean containsValue(@Nullable Object object) {
        return this.delegateMap().containsValue(object);
    }

    protected abstract Map<K, V> delegateMap();

    @Override
    public Set<Map.Entry<K, V>> entrySet() {
        return this.delegateMap().entrySet();
    }

    @Override
    public boolean equals(@Nullable Object object) {
        return object == this || this.delegateMap().equals(object);
    }

    @Override
    public V get(@Nullable Object object) {
        return this.delegateMap().get(object);
    }

    @Override
    public int hashCode() {
        return this.delegateMap().hashCode();
    }

    @Override
    public boolean isEmpty() {
        return this.delegateMap().isEmpty();
    }

    @Override
    public Set<K> keySet() {
        return this.delegateMap().keySet();
    }

    @Override
    public V put(K k, V v) {
        return this.delegateMap().put(k, v);
    }

    @Override
    public void putAll(Map<? extends K, ? extends V> map) {
        this.delegateMap().putAll(map);
    }

    @Override
    public V remove(Object object) {
        return this.delegateMap().remove(object);
    }

    @Override
    public int size() {
        return this.delegateMap().size();
    }

    @Override
    public Collection<V> values() {
        return this.delegateMap().values();
    }

    @Override
    protected Object delegate() {
        return this.delegateMap();
    }
}
