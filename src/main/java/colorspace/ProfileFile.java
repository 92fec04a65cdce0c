package colorspace;

/**
 * A profile read from an ICC file (a print profile), applied through its colour lookup table.
 */
public class ProfileFile extends ColorProfile {
    public ProfileFile(String path) {
        source = path;
    }
}
