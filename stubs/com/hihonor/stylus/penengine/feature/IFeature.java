// Stand-in for the Honor pen kit SDK (com.hihonor.penkit / com.hihonor.stylus), not served by any registry: reports no such device here.
package com.hihonor.stylus.penengine.feature;

public interface IFeature {
}
