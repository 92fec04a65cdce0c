package net.evretro.hsjpro.launch;

import static net.evretro.hsjpro.StringDecryptor.decrypt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import net.evretro.hsjpro.activities.PublishActivity;
import net.evretro.hsjpro.common.AppState;
import net.evretro.hsjpro.model.result.idea.DrawIdea;

/**
 * 生成文件名并打开发布页面。
 */
public class PublishLauncher {

    /** 生成文件名：前缀 + 日期 + 时间与 id */
    public static String buildFileName() {
        SimpleDateFormat format = new SimpleDateFormat(decrypt(""));
        SimpleDateFormat format1 = new SimpleDateFormat(decrypt(""));
        String uuid2 = String.valueOf(AppState.loginUser.getId());
        String uuid1 = format1.format(new Date()) + decrypt("") + uuid2;
        return decrypt("") + format.format(new Date()) + decrypt("") + uuid1 + decrypt("");
    }

    /** 按 postType 生成唯一名：前缀 + 日期 + 去掉分隔符的 UUID + 后缀，未知类型返回空串 */
    public static String buildUniqueName(int postType, boolean isEditor) {
        // 1. 前缀由 isEditor 决定
        String prefix = isEditor ? decrypt("") : decrypt("");

        // 2. 日期与 UUID
        SimpleDateFormat dateFormat = new SimpleDateFormat(decrypt(""));
        String uuid = UUID.randomUUID().toString().replace(decrypt(""), "");

        // 3. 根据 postType 生成唯一名
        return switch (postType) {
            case 1 -> prefix + dateFormat.format(new Date()) + decrypt("") + uuid + decrypt("");
            case 2 -> prefix + dateFormat.format(new Date()) + decrypt("") + uuid + decrypt("");
            // 类型 3 使用单独的前缀
            case 3 -> (isEditor ? decrypt("") : decrypt(""))
                    + dateFormat.format(new Date()) + decrypt("") + uuid + decrypt("");
            case 4 -> prefix + dateFormat.format(new Date()) + decrypt("") + uuid + decrypt("");
            default -> "";
        };
    }
    /** 打开发布页面，isSkipTask 固定为 false */
    private static void openPublishWithDefaults(
            Context context,
            int postType,
            String filePath,
            String fileName,
            String inputUUID,
            int imageWidth,
            int imageHeight,
            int fileSize,
            boolean hideUploadUI,
            boolean fromWorkSpace,
            int productId,
            String productData,
            int drawType,
            int ingzi,
            String describe,
            int draftId,
            DrawIdea drawIdea,
            boolean startDirectly) {
        openPublishActivity(context, postType, filePath, fileName, inputUUID, imageWidth, imageHeight,
                fileSize, hideUploadUI, fromWorkSpace, productId, productData, drawType, ingzi, describe,
                draftId, drawIdea,false, startDirectly);
    }

    private static void openPublishActivity(
            Context context,
            int postType,
            String filePath,
            String fileName,
            String inputUUID,
            int imageWidth,
            int imageHeight,
            int fileSize,
            boolean hideUploadUI,
            boolean fromWorkSpace,
            int productId,
            String productData,
            int drawType,
            int ingzi,
            String describe,
            int draftId,
            DrawIdea drawIdea,
            boolean isSkipTask,
            boolean startDirectly
    ) {
        Intent intent = new Intent(context, PublishActivity.class);
        intent.putExtra(decrypt(""), 1);
        intent.putExtra(decrypt(""), postType);
        intent.putExtra(decrypt(""), filePath);
        intent.putExtra(decrypt(""), fileName);
        intent.putExtra(decrypt(""), inputUUID);
        intent.putExtra(decrypt(""), imageWidth);
        intent.putExtra(decrypt(""), draftId);
        intent.putExtra(decrypt(""), imageHeight);
        intent.putExtra(decrypt(""), fileSize);
        intent.putExtra(decrypt(""), hideUploadUI);
        intent.putExtra(decrypt(""), fromWorkSpace);
        intent.putExtra(decrypt(""), productId);
        intent.putExtra(decrypt(""), productData);
        intent.putExtra(decrypt(""), drawType);
        intent.putExtra(decrypt(""), ingzi);
        intent.putExtra(decrypt(""), describe);
        intent.putExtra(decrypt(""), startDirectly);

        if (drawIdea != null) {
            intent.putExtra(decrypt(""), drawIdea);
        }
        // hideUploadUI 为 true 时直接启动，否则等待返回结果
        if (hideUploadUI) {
            context.startActivity(intent);
        } else {
            ((Activity) context).startActivityForResult(intent, 10001);
        }
    }

    /**
     * 以 postType 2 打开发布页面，hideUploadUI 固定为 false
     */
    public static void launchPublishWithIdea(Context context,
                                             String filePath,
                                             String fileName,
                                             String inputUUID,
                                             int imageWidth,
                                             int imageHeight,
                                             int fileSize,
                                             boolean fromWorkSpace,
                                             int productId,
                                             String productData,
                                             int drawType,
                                             int ingzi,
                                             String describe,
                                             int draftId,
                                             DrawIdea drawIdea,
                                             boolean startDirectly) {
        openPublishWithDefaults(context, 2, filePath, fileName, inputUUID, imageWidth, imageHeight,
                fileSize, false, fromWorkSpace, productId, productData, drawType, ingzi, describe,
                draftId, drawIdea, startDirectly);
    }
}
