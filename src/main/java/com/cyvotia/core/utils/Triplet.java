/*
 * Holds three values with final public fields, read directly or through the getters. The
 * constructor is private, so instances come only from of.
 */
package com.cyvotia.core.utils;

/**
 * Three values held together.
 */
public class Triplet<A, B, C> {

    public final A first;
    public final B second;
    public final C third;

    private Triplet(A first, B second, C third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public static <A, B, C> Triplet<A, B, C> of(A first, B second, C third) {
        return new Triplet<>(first, second, third);
    }

    public A getFirst() {
        return first;
    }

    public B getSecond() {
        return second;
    }

    public C getThird() {
        return third;
    }
}
