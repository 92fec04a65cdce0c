/*
 * Keeps one process-wide holder of rendering helper objects. Each helper is created lazily on
 * first request from the application Context's Resources and reused until reset. Every getter uses
 * double-checked locking on the class object, so concurrent first calls build a single instance.
 * The fields are volatile, so a reference written inside the lock is seen fully constructed by
 * threads that read it outside. reset drops every reference and clears ResourceCache, and the next
 * getter call then builds a fresh object.
 */
package net.evretro.paintlib.manager;

import android.content.Context;

import cache.ResourceCache;
import globalstate.StateHolder;
import resource.BlendProgram;
import resource.BlurProgram;
import resource.BrushProgram;
import resource.ClipProgram;
import resource.ColorIconUtil;
import resource.ColorProgram;
import resource.CopyProgram;
import resource.EraserProgram;
import resource.FillProgram;
import resource.GradientProgram;
import resource.LayerProgram;
import resource.MaskProgram;
import resource.MixProgram;
import resource.OpacityProgram;
import resource.PenProgram;
import resource.PickerHelper;
import resource.SelectionProgram;
import resource.SmudgeProgram;
import resource.TextureProgram;
import resource.TimelineEventListener;
import resource.ToolProgram;
import resource.TransformProgram;

public class ResourceManager {
    /**
     * volatile is what makes the unlocked first check in getInstance valid under the Java memory
     * model.
     */
    public volatile static ResourceManager instance; //构造单例
    
    /**
     * Application-level Context, used only to reach the Resources passed to each helper's
     * constructor.
     */
    public final Context context;
    
    /**
     * Each helper field is null until its getter first runs, and null again after reset. Read the
     * helpers through their getters, since a direct field read may see null.
     */
    public volatile SelectionProgram selectionProgram;
    public volatile MixProgram mixProgram;
    public volatile BrushProgram brushProgram;
    public volatile SmudgeProgram smudgeProgram;
    public volatile ToolProgram toolProgram;
    public volatile TransformProgram transformProgram;
    public volatile EraserProgram eraserProgram;
    public volatile PenProgram penProgram;
    public volatile ClipProgram clipProgram;
    public volatile CopyProgram copyProgram;
    public volatile BlendProgram blendProgram;
    public volatile MaskProgram maskProgram;
    public volatile ColorIconUtil colorIconUtil;
    public volatile LayerProgram layerProgram;
    public volatile OpacityProgram opacityProgram;
    public volatile PickerHelper pickerHelper;
    public volatile FillProgram fillProgram;
    public volatile TimelineEventListener timelineEventListener;
    public volatile GradientProgram gradientProgram;
    public volatile TextureProgram textureProgram;
    public volatile BlurProgram blurProgram;
    public volatile ColorProgram colorProgram;
    
    /**
     * Reads StateHolder.context, so that must be set before the first getInstance call, or
     * construction fails with a NullPointerException.
     */
    public ResourceManager() {
        this.context = StateHolder.context.getApplicationContext();
    }
    
    /**
     * @return 返回单例 ResourceManager 的对象
     */
    public static ResourceManager getInstance() {
        if (instance == null) {
            // Locks on the class object rather than on an instance; every helper getter below
            // reuses this same lock.
            synchronized (ResourceManager.class) {
                if (instance == null) {
                    instance = new ResourceManager();
                }
            }
        }
        return instance;
    }
    
    public MixProgram getMixProgram() {
        // Same pattern as getInstance: a lock-free fast path, then a recheck under the class lock.
        // Because all getters share ResourceManager.class as the lock, building one helper blocks
        // the first-time creation of any other.
        if (mixProgram == null) {
            synchronized (ResourceManager.class) {
                if (mixProgram == null) {
                    // Construction runs while the lock is held, so a slow constructor holds up
                    // every other first-time getter.
                    mixProgram = new MixProgram(context.getResources());
                }
            }
        }
        // The field is read again here, after the lock is released, instead of using a local copy.
        return mixProgram;
    }
    
    public OpacityProgram getOpacityProgram() {
        if (opacityProgram == null) {
            synchronized (ResourceManager.class) {
                if (opacityProgram == null) {
                    opacityProgram = new OpacityProgram(context.getResources());
                }
            }
        }
        return opacityProgram;
    }
    
    
    public BlurProgram getBlurProgram() {
        if (blurProgram == null) {
            synchronized (ResourceManager.class) {
                if (blurProgram == null) {
                    blurProgram = new BlurProgram(context.getResources());
                }
            }
        }
        return blurProgram;
    }
    
    
    public TextureProgram getTextureProgram() {
        if (textureProgram == null) {
            synchronized (ResourceManager.class) {
                if (textureProgram == null) {
                    textureProgram = new TextureProgram(context.getResources());
                }
            }
        }
        return textureProgram;
    }
    
    public ColorProgram getColorProgram() {
        if (colorProgram == null) {
            synchronized (ResourceManager.class) {
                if (colorProgram == null) {
                    colorProgram = new ColorProgram(context.getResources());
                }
            }
        }
        return colorProgram;
    }
    
    /**
     * Built from Resources and cached like the program objects, one instance until reset.
     */
    public PickerHelper getPickerHelper() {
        if (pickerHelper == null) {
            synchronized (ResourceManager.class) {
                if (pickerHelper == null) {
                    pickerHelper = new PickerHelper(context.getResources());
                }
            }
        }
        return pickerHelper;
    }
    
    
    public FillProgram getFillProgram() {
        if (fillProgram == null) {
            synchronized (ResourceManager.class) {
                if (fillProgram == null) {
                    fillProgram = new FillProgram(context.getResources());
                }
            }
        }
        return fillProgram;
    }
    
    
    /**
     * A lazily shared instance like the others; this class only creates and holds it.
     */
    public TimelineEventListener getTimelineEventListener() {
        if (timelineEventListener == null) {
            synchronized (ResourceManager.class) {
                if (timelineEventListener == null) {
                    timelineEventListener = new TimelineEventListener(context.getResources());
                }
            }
        }
        return timelineEventListener;
    }
    
    public PenProgram getPenProgram() {
        if (penProgram == null) {
            synchronized (ResourceManager.class) {
                if (penProgram == null) {
                    penProgram = new PenProgram(context.getResources());
                }
            }
        }
        return penProgram;
    }
    
    public EraserProgram getEraserProgram() {
        if (eraserProgram == null) {
            synchronized (ResourceManager.class) {
                if (eraserProgram == null) {
                    eraserProgram = new EraserProgram(context.getResources());
                }
            }
        }
        return eraserProgram;
    }
    
    /**
     * Shared helper built the same way; callers get the same object until reset.
     */
    public ColorIconUtil getColorIconUtil() {
        if (colorIconUtil == null) {
            synchronized (ResourceManager.class) {
                if (colorIconUtil == null) {
                    colorIconUtil = new ColorIconUtil(context.getResources());
                }
            }
        }
        return colorIconUtil;
    }
    
    public MaskProgram getMaskProgram() {
        if (maskProgram == null) {
            synchronized (ResourceManager.class) {
                if (maskProgram == null) {
                    maskProgram = new MaskProgram(context.getResources());
                }
            }
        }
        return maskProgram;
    }
    
    public ClipProgram getClipProgram() {
        if (clipProgram == null) {
            synchronized (ResourceManager.class) {
                if (clipProgram == null) {
                    clipProgram = new ClipProgram(context.getResources());
                }
            }
        }
        return clipProgram;
    }
    
    public BrushProgram getBrushProgram() {
        if (brushProgram == null) {
            synchronized (ResourceManager.class) {
                if (brushProgram == null) {
                    brushProgram = new BrushProgram(context.getResources());
                }
            }
        }
        return brushProgram;
    }
    
    public CopyProgram getCopyProgram() {
        if (copyProgram == null) {
            synchronized (ResourceManager.class) {
                if (copyProgram == null) {
                    copyProgram = new CopyProgram(context.getResources());
                }
            }
        }
        return copyProgram;
    }
    
    public TransformProgram getTransformProgram() {
        if (transformProgram == null) {
            synchronized (ResourceManager.class) {
                if (transformProgram == null) {
                    transformProgram = new TransformProgram(context.getResources());
                }
            }
        }
        return transformProgram;
    }
    
    public GradientProgram getGradientProgram() {
        if (gradientProgram == null) {
            synchronized (ResourceManager.class) {
                if (gradientProgram == null) {
                    gradientProgram = new GradientProgram(context.getResources());
                }
            }
        }
        return gradientProgram;
    }
    
    public LayerProgram getLayerProgram() {
        if (layerProgram == null) {
            synchronized (ResourceManager.class) {
                if (layerProgram == null) {
                    layerProgram = new LayerProgram(context.getResources());
                }
            }
        }
        return layerProgram;
    }
    
    /**
     * 丢弃所有已创建的对象，并清理 ResourceCache
     */
    public ResourceManager reset() {
        penProgram = null;
        blendProgram = null;
        copyProgram = null;
        selectionProgram = null;
        maskProgram = null;
        textureProgram = null;
        colorIconUtil = null;
        brushProgram = null;
        opacityProgram = null;
        fillProgram = null;
        layerProgram = null;
        pickerHelper = null;
        blurProgram = null;
        colorProgram = null;
        eraserProgram = null;
        toolProgram = null;
        gradientProgram = null;
        transformProgram = null;
        clipProgram = null;
        timelineEventListener = null;
        mixProgram = null;
        smudgeProgram = null;
        
        // A static call, so it affects any other code that uses ResourceCache, not only this
        // manager.
        ResourceCache.clear();
        // Returns this so calls can chain, e.g. getInstance().reset().getPenProgram().
        return this;
    }
    
    public ToolProgram getToolProgram() {
        if (toolProgram == null) {
            synchronized (ResourceManager.class) {
                if (toolProgram == null) {
                    toolProgram = new ToolProgram(context.getResources());
                }
            }
        }
        return toolProgram;
    }
    
    public BlendProgram getBlendProgram() {
        if (blendProgram == null) {
            synchronized (ResourceManager.class) {
                if (blendProgram == null) {
                    blendProgram = new BlendProgram(context.getResources());
                }
            }
        }
        return blendProgram;
    }
    
    
    public SelectionProgram getSelectionProgram() {
        if (selectionProgram == null) {
            synchronized (ResourceManager.class) {
                if (selectionProgram == null) {
                    selectionProgram = new SelectionProgram(context.getResources());
                }
            }
        }
        return selectionProgram;
    }
    
    public SmudgeProgram getSmudgeProgram() {
        if (smudgeProgram == null) {
            synchronized (ResourceManager.class) {
                if (smudgeProgram == null) {
                    smudgeProgram = new SmudgeProgram(context.getResources());
                }
            }
        }
        return smudgeProgram;
    }
}
