/*
 * Reads encrypted image files, turns them into plain bytes through a Decipher, and builds libGDX
 * textures and texture atlases from the result. loadTexturePack parses the atlas description and
 * decrypts each page image through loadTexture. It then creates regions that point at those page
 * textures. A file-level XorDecipher keyed from GameSettings.binderAssets is shared by callers
 * that want the default key.
 */
package app.assets

import analytics.event.ServiceApiHolder
import app.lang.DebugFlag
import app.lang.GameSettings
import com.badlogic.gdx.graphics.g2d.TextureAtlas
import com.badlogic.gdx.graphics.g2d.TextureAtlas.TextureAtlasData
import com.badlogic.gdx.graphics.g2d.Gdx2DPixmap
import com.badlogic.gdx.utils.GdxRuntimeException
import com.badlogic.gdx.utils.ObjectMap
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.files.FileHandle
import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.graphics.Pixmap

/**
 * The key string is parsed as a decimal byte when this file's top-level state is first
 * initialised. GameSettings.binderAssets must therefore be assigned before anything here is first
 * used. Otherwise the lateinit read throws, and a number outside -128..127 throws
 * NumberFormatException.
 */
val defaultDecipher = XorDecipher(GameSettings.binderAssets.toByte())
fun defaultDecipher() = defaultDecipher

fun <K> loadTexture(
    decipher: Decipher<K>,
    file: FileHandle,
    format: Pixmap.Format,
    useMipMaps: Boolean
): Texture {
    // The existence check sits outside the try, so a missing file surfaces as
    // IllegalArgumentException without being logged or wrapped.
    if (!file.exists()) {
        throw IllegalArgumentException("File not exists!")
    }
    try {
        val encryptedData = file.readBytes()
        val decryptedData = decipher.decrypt(encryptedData)
        // The whole decrypted buffer is decoded as an encoded image, from offset 0 for its full
        // length.
        val pixmap = Pixmap(Gdx2DPixmap(decryptedData, 0, decryptedData.size, 0))
        return Texture(pixmap, format, useMipMaps)
    } catch (e: Exception){
        if(DebugFlag.isDebug) Gdx.app.error("game", null, e)
        ServiceApiHolder.serviceApi.logException(e)
        throw GdxRuntimeException("Couldn't load file: " + file.path(), e)
    }
}

fun <K> loadTexturePack(decipher: Decipher<K>,
                        packPath: FileHandle,
                        imagesDirPath: FileHandle = Gdx.files.internal("images/"),
                        useMipMaps: Boolean = false
): TextureAtlas {
    if (!packPath.exists()) {
        throw IllegalArgumentException("Textures Pack not exists!")
    }
    // Page texture files are resolved against imagesDirPath, so each page image is read and
    // decrypted from there.
    val packData = TextureAtlasData(packPath, imagesDirPath, useMipMaps)
    val atlas = TextureAtlas()
    // This keeps the page-to-texture mapping so the region loop below can find the texture of its
    // page.
    val textures = ObjectMap<TextureAtlasData.Page, Texture>()
    for(page in packData.pages){
        val file = page.textureFile
        val texture = loadTexture(decipher, file, page.format, page.useMipMaps)
        texture.setFilter(page.minFilter, page.magFilter)
        texture.setWrap(page.uWrap, page.vWrap)
        atlas.textures.add(texture)
        textures.put(page, texture)
    }
    for(regionData in packData.regions){
        val originalW = regionData.width
        val originalH = regionData.height
        val rotate = regionData.rotate
        // For rotated regions the packed width and height are swapped. For example, a 30x50 region
        // stored rotated spans 50 by 30 pixels on its page.
        val region = TextureAtlas.AtlasRegion(textures.get(regionData.page),
            regionData.left, regionData.top,
            if (rotate) originalH else originalW,
            if (rotate) originalW else originalH)
        region.index = regionData.index
        region.name = regionData.name
        region.offsetX = regionData.offsetX
        region.offsetY = regionData.offsetY
        region.originalHeight = regionData.originalHeight
        region.originalWidth = regionData.originalWidth
        region.rotate = regionData.rotate
        region.degrees = regionData.degrees
        region.names = regionData.names
        region.values = regionData.values
        // Flipped regions are mirrored vertically only.
        if (regionData.flip) region.flip(false, true)
        atlas.regions.add(region)
    }
    return atlas
}
