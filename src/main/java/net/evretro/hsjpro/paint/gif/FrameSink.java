package net.evretro.hsjpro.paint.gif;

public interface FrameSink<T> extends FrameSequence<T>{

    // Prepares the Sink
    void prepare();

    // Writes the next element to the sink
    void write(T input);

    // Finish writing.
    void finish();
}
