// Stand-in for a library-internal component builder (outside code, not available here); only
// read by the BiomeColours(ConfigBuilder) constructor, which the app never calls.
package app.config;

import java.util.Map;
import java.util.Set;

public final class ConfigBuilder {
    public Object version;
    public Set names;
    public Cloneable colours;
    public Map extras;
    public int dimension;
    public Set mapColours;
    public Cloneable oceanFlags;
    public Set derived;
    public boolean bedrock;
    public int engineVersion;
}
