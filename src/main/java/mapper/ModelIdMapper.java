package mapper;

import app.constants.ContentTypes;

/**
 * Names for the server's content model ids: the short Chinese label shown on cards and headers,
 * and the type key (from ContentTypes) reported to analytics.
 * Ids: 1 article, 20 radio, 21 piano piece, 24 piece list, 27 score list, 28 score column,
 * 29 score, 30 video program, 31 video column, 37 live product, 43 live class.
 */
public final class ModelIdMapper {

    private ModelIdMapper() {
    }

    /** The label of a model id, or "" for an unknown or empty one. */
    public static String getLabel(String modelId) {
        if (modelId == null) return "";
        switch (modelId.trim()) {
            case "1": return "文章";
            case "20": return "电台";
            case "21": return "钢琴曲";
            case "24": return "曲单";
            case "27": return "谱单";
            case "28": return "专栏";
            case "29": return "曲谱";
            case "30": return "节目";
            case "31": return "视频";
            case "37": return "直播";
            case "43": return "直播课";
            default: return "";
        }
    }

    /** The analytics type key of a model id; an unknown id is reported as itself. */
    public static String getTypeName(String modelId) {
        if (modelId == null) return "";
        switch (modelId.trim()) {
            case "1": return ContentTypes.NEWS;
            case "20": return ContentTypes.DIANTAI;
            case "21": return ContentTypes.ZHENGQU;
            case "24": return ContentTypes.QUDAN;
            case "27": return ContentTypes.PUDAN;
            case "28": return ContentTypes.ZHUANLAN;
            case "29": return ContentTypes.QUPU;
            case "30": return ContentTypes.JIEMU;
            case "31": return ContentTypes.VIDEO;
            case "37":
            case "43": return ContentTypes.LIVE;
            default: return modelId;
        }
    }
}
