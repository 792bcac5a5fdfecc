// Stand-in for AndEngine's TextureManager: keeps the loaded textures; nothing is sent to GL.
package org.anddev.andengine.opengl.texture;

import java.util.HashSet;

public class TextureManager {
	private final HashSet<Texture> mTextures = new HashSet<Texture>();

	public boolean loadTexture(final Texture pTexture) {
		return this.mTextures.add(pTexture);
	}
}
