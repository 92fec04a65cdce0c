package net.evretro.hsjpro.paint.gif;

public interface FrameSequence<T> {

    // Returns true if the {@code FrameSequence} has more elements.
    boolean hasNext();

    // Returns the next element in the {@code FrameSequence}.
    T next();

    // Returns the count of the elements.
    int size();
}
