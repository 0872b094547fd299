package modeltype;

import mapper.ModelIdMapper;

/** The analytics type key of a content model id (see ModelIdMapper.getTypeName). */
public final class ModelTypeNames {

    private ModelTypeNames() {
    }

    public static String getName(String modelId) {
        return ModelIdMapper.getTypeName(modelId);
    }
}
