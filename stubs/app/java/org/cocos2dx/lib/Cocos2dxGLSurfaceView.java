/*
 * Stand-in for the game engine's GL view: a plain GLSurfaceView; the engine that renders into it
 * is not part of this project.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {

	public Cocos2dxGLSurfaceView(Context context) {
		// Unlike cocos2d-x, this sets no GL ES 2 context version and no touch focus.
		super(context);
	}
}
