/*
 * Stand-in for the native libraries the app loads under hidden names
 * (System.loadLibrary(StringDecoder.decode("")) in MusicPlay, FlashActivity, ...): the names are empty
 * hidden strings, so the JVM looks for System.mapLibraryName("") ("lib.so" on Linux). The pom builds this
 * empty shared object with the machine's C compiler and puts it on the tests' java.library.path, so the
 * classes load. It holds no native method: the vendor audio/codec code itself is not rebuilt.
 */
