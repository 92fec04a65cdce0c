package net.evretro.hsjpro.paint.manager;

import android.content.Context;
import android.util.SparseArray;

import net.evretro.hsjpro.DrawApplication;
import net.evretro.hsjpro.paint.shader.BlitProgram;
import net.evretro.hsjpro.paint.shader.BrushProgram;
import net.evretro.hsjpro.paint.shader.MultiTextureProgram;
import net.evretro.hsjpro.paint.shader.ColorProgram;
import net.evretro.hsjpro.paint.shader.BasicProgram;
import net.evretro.hsjpro.paint.shader.MaskProgram;
import net.evretro.hsjpro.paint.shader.PaintShader;
import net.evretro.hsjpro.paint.shader.MaskShaderProgram;
import net.evretro.hsjpro.paint.shader.ColorShaderProgram;
import net.evretro.hsjpro.paint.shader.MultiTextureProgram2;
import net.evretro.hsjpro.paint.shader.MatrixColorProgram;
import net.evretro.hsjpro.paint.shader.MultiTextureShaderProgram;
import net.evretro.hsjpro.paint.shader.DualTextureShaderProgram;
import net.evretro.hsjpro.paint.shader.ImageShader;
import net.evretro.hsjpro.paint.shader.TextureShaderProgram;
import net.evretro.hsjpro.paint.shader.OffsetShaderProgram;
import net.evretro.hsjpro.paint.filter.TextureFilterProgram;
import net.evretro.hsjpro.paint.utils.PaintUtilsInit;

/**
 * 绘制资源单例管理
 */
public class ResourceManager {
    private static volatile ResourceManager instanceA = null;
    private static volatile ResourceManager instanceB = null;
    private static volatile ResourceManager instanceC = null;
    private Context appContext = DrawApplication.getInstance().getApplicationContext();
    private volatile PaintShader penResources = null;
    private volatile MultiTextureProgram eraserResources = null;
    private volatile MaskProgram lineResources = null;
    private MaskShaderProgram shapeResources = null;
    private volatile MultiTextureProgram2 gridResources = null;
    private volatile SparseArray<TextureFilterProgram> brushCacheById;
    private volatile MatrixColorProgram brushResources = null;
    private volatile MultiTextureShaderProgram bufferPool = null;
    private volatile ColorProgram bitmapResources = null;
    private volatile BasicProgram textResources = null;
    private volatile ColorShaderProgram fontResources = null;
    private volatile DualTextureShaderProgram stickerResources = null;
    private volatile ImageShader toolResources = null;
    private volatile TextureShaderProgram selectionResources = null;
    private volatile OffsetShaderProgram layerResources = null;
    private volatile BlitProgram blitProgram = null;
    private volatile BrushProgram brushProgram = null;

    private ResourceManager() {
    }

    public static ResourceManager getInstanceB() {
        if (instanceB == null) {
            synchronized (ResourceManager.class) {
                if (instanceB == null) {
                    instanceB = new ResourceManager();
                }
            }
        }
        return instanceB;
    }

    public static ResourceManager getInstanceA() {
        if (instanceA == null) {
            synchronized (ResourceManager.class) {
                if (instanceA == null) {
                    instanceA = new ResourceManager();
                }
            }
        }
        return instanceA;
    }

    public static ResourceManager getInstanceC() {
        if (instanceC == null) {
            synchronized (ResourceManager.class) {
                if (instanceC == null) {
                    instanceC = new ResourceManager();
                }
            }
        }
        return instanceC;
    }

    public ColorShaderProgram getFontResources() {
        if (fontResources == null) {
            synchronized (ResourceManager.class) {
                if (fontResources == null) {
                    fontResources = new ColorShaderProgram(appContext.getResources());
                }
            }
        }
        return fontResources;
    }

    public BasicProgram getTextResources() {
        if (textResources == null) {
            synchronized (ResourceManager.class) {
                if (textResources == null) {
                    textResources = new BasicProgram(appContext.getResources());
                }
            }
        }
        return textResources;
    }

    public ColorProgram getBitmapResources() {
        if (bitmapResources == null) {
            synchronized (ResourceManager.class) {
                if (bitmapResources == null) {
                    bitmapResources = new ColorProgram(appContext.getResources());
                }
            }
        }
        return bitmapResources;
    }

    public TextureFilterProgram getCachedBrushById(int id) {
        TextureFilterProgram cachedBrush = brushCacheById.get(id);
        if (cachedBrush == null) {
            synchronized (ResourceManager.class) {
                cachedBrush = brushCacheById.get(id);
                if (cachedBrush == null) {
                    cachedBrush = new TextureFilterProgram(appContext.getResources(), id);
                    brushCacheById.put(id, cachedBrush);
                }
            }
        }
        return cachedBrush;
    }

    public MaskProgram getLineResources() {
        if (lineResources == null) {
            synchronized (ResourceManager.class) {
                if (lineResources == null) {
                    lineResources = new MaskProgram(appContext.getResources());
                }
            }
        }
        return lineResources;
    }

    public PaintShader getPenResources() {
        if (penResources == null) {
            synchronized (ResourceManager.class) {
                if (penResources == null) {
                    penResources = new PaintShader(appContext.getResources());
                }
            }
        }
        return penResources;
    }

    public MultiTextureProgram getEraserResources() {
        if (eraserResources == null) {
            synchronized (ResourceManager.class) {
                if (eraserResources == null) {
                    eraserResources = new MultiTextureProgram(appContext.getResources());
                }
            }
        }
        return eraserResources;
    }

    public MultiTextureProgram2 getGridResources() {
        if (gridResources == null) {
            synchronized (ResourceManager.class) {
                if (gridResources == null) {
                    gridResources = new MultiTextureProgram2(appContext.getResources());
                }
            }
        }
        return gridResources;
    }

    public TextureShaderProgram getSelectionResources() {
        if (selectionResources == null) {
            synchronized (ResourceManager.class) {
                if (selectionResources == null) {
                    selectionResources = new TextureShaderProgram(appContext.getResources());
                }
            }
        }
        return selectionResources;
    }

    public MaskShaderProgram getShapeResources() {
        if (shapeResources == null) {
            synchronized (ResourceManager.class) {
                if (shapeResources == null) {
                    shapeResources = new MaskShaderProgram(appContext.getResources());
                }
            }
        }
        return shapeResources;
    }

    public MultiTextureShaderProgram getBufferPool() {
        if (bufferPool == null) {
            synchronized (ResourceManager.class) {
                if (bufferPool == null) {
                    bufferPool = new MultiTextureShaderProgram(appContext.getResources());
                }
            }
        }
        return bufferPool;
    }

    public DualTextureShaderProgram getStickerResources() {
        if (stickerResources == null) {
            synchronized (ResourceManager.class) {
                if (stickerResources == null) {
                    stickerResources = new DualTextureShaderProgram(appContext.getResources());
                }
            }
        }
        return stickerResources;
    }

    public ImageShader getToolResources() {
        if (toolResources == null) {
            synchronized (ResourceManager.class) {
                if (toolResources == null) {
                    toolResources = new ImageShader(appContext.getResources());
                }
            }
        }
        return toolResources;
    }

    public OffsetShaderProgram getLayerResources() {
        if (layerResources == null) {
            synchronized (ResourceManager.class) {
                if (layerResources == null) {
                    layerResources = new OffsetShaderProgram(appContext.getResources());
                }
            }
        }
        return layerResources;
    }

    public MatrixColorProgram getBrushResources() {
        if (brushResources == null) {
            synchronized (ResourceManager.class) {
                if (brushResources == null) {
                    brushResources = new MatrixColorProgram(appContext.getResources());
                }
            }
        }
        return brushResources;
    }

    public BlitProgram getBlitProgram() {
        if (blitProgram == null) {
            synchronized (ResourceManager.class) {
                if (blitProgram == null) {
                    blitProgram = new BlitProgram(appContext.getResources());
                }
            }
        }
        return blitProgram;
    }

    public BrushProgram getBrushProgram() {
        if (brushProgram == null) {
            synchronized (ResourceManager.class) {
                if (brushProgram == null) {
                    brushProgram = new BrushProgram(appContext.getResources());
                }
            }
        }
        return brushProgram;
    }

    /**
     * 重置
     */
    public ResourceManager reset() {
        penResources = null;
        eraserResources = null;
        lineResources = null;
        gridResources = null;
        brushResources = null;
        bufferPool = null;
        fontResources = null;
        textResources = null;
        bitmapResources = null;
        stickerResources = null;
        toolResources = null;
        selectionResources = null;
        layerResources = null;
        shapeResources = null;
        blitProgram = null;
        brushProgram = null;

        brushCacheById = new SparseArray<>();
        PaintUtilsInit.init();
        return this;
    }

}
