/*
 * Stand-in for the statistics SDK's native library zytcpp (not part of this project): a
 * Robolectric shadow of zyt whose getString(i) answers the system property "zyt.<i>" that the run
 * sets (3 the statistics server's base URL, 1 the report path, 4 the value path, 5 the 3DES key),
 * and null where the run sets none.
 */
package tvhost;

import com.telrebex.channelsdk.zyt;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(zyt.class)
public class ShadowZyt {

	@Implementation
	protected static String getString(int key) {
		return System.getProperty("zyt." + key);
	}
}
