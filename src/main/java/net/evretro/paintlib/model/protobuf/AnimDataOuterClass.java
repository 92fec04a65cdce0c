package net.evretro.paintlib.model.protobuf;

import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;

import net.evretro.paintlib.model.DrawModel;

import static codec.StringDecoder.decode;

public final class AnimDataOuterClass {
    private AnimDataOuterClass() {}
    public static void registerAllExtensions(
            ExtensionRegistryLite registry) {
    }

    public static void registerAllExtensions(
            ExtensionRegistry registry) {
        registerAllExtensions(
                (ExtensionRegistryLite) registry);
    }
    public static final Descriptors.Descriptor
            internal_static_AnimData_descriptor;
    public static final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_AnimData_fieldAccessorTable;
    public static final Descriptors.Descriptor
            internal_static_AnimData_LayerAndRootIdMapEntry_descriptor;
    public static final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_AnimData_LayerAndRootIdMapEntry_fieldAccessorTable;
    public static final Descriptors.Descriptor
            internal_static_AnimTrackData_descriptor;
    public static final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_AnimTrackData_fieldAccessorTable;
    public static final Descriptors.Descriptor
            internal_static_AnimFrameContentListNodeData_descriptor;
    public static final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_AnimFrameContentListNodeData_fieldAccessorTable;
    public static final Descriptors.Descriptor
            internal_static_AnimFrameContentListData_descriptor;
    public static final
    GeneratedMessageV3.FieldAccessorTable
            internal_static_AnimFrameContentListData_fieldAccessorTable;

    public static Descriptors.FileDescriptor
    getDescriptor() {
        return descriptor;
    }
    private static  Descriptors.FileDescriptor
            descriptor;
    static {
        String[] descriptorData = {
                decode("Yn0rHhsCJREECV0aAh0bDmp/LAELBz8ABRUcRgMYHwYAQ7Pha3liMRwGDDQRHBJ4e3hsFxUCcHJKcVpqc2B6YBAFBhcdMR8DcHFKcVpqc316bQQDFAYHeXNQaVtvYnxlZxgVARQCBGprQXFYbWF7ensJExEdDSELBBd3ZFBxQHZ4ZHhjFR8ECR8+GR8KMhUTcHVKcVptc2R6ZBUDAgEbNQIRCxgjFGpoQXFYYWFLensbExETAz8DAwZ3aVBzQHhYflwuDxkdPAELExkrAAQRemZgfRMMFRkGDScYEREEKBRoYVNrWHt9eXpgCRAeGQQKJwIRBRYjHhYKGWh6SHJCdWBUa2EcCQoPAjMBBSIfBwcjFD8OEWh7SHBCe0BPTzEeAR4uEQYOTzwRERYYMRwLMx8fHDoOPRMfJB4EGgp4bXh6ERwREToEBBcdFxEcOwcLAgY7CB0VcH9KcVpqc2t6ewMGEQsmDwQVGgULHDcBBSQZBRZyfVJuSXVicnl4FRwOAxwVOB8LCTsBFRUCHhIGaHxPYFh4elZgfREaFTMRCxsPJAAOAhtoZ1NrWHldb14xBhoHJAAOAhs0CQcLakpldzwRERYYMRwLMx8fHDoOPRMfJB4EGgp4e3hsChUJcHJKcVpmc316bQULHAcKeXJQaVtjSnBXYFKz3HJgfTMBCB0kGhIJGzYOFRFiYnloGRZ3YFBxQHp4e3hsChUJcHFKcVpqc356bgYZFQAmBWhzSHJCdWB8a3sEGhIJGzwaDBIVGmtuUHNHZGJ9YnYeGQYDBGh1SHJCeWB6a30cCQoPAiYOBjMfBBwYaHRPYFh1emNgeBscJB4RCh8PaHVPYFh4ek9gZRQdAB0VKxwEBBcBFTwZGwckHxYKEmh4SHBCe0ByTzEeAR4sAhMCBDMfBgcPHgYjCAMEJhwOFTYOFRFiSHlyEREbCAYVLgELHRcsDh4EDR0ePBscFTkUcHpKcVpmc316bRIGABoOeXpQaVtoUh1lfTEeAR4sAhMCBDMfBgcPHgYjCAMEJhwOFTYOFRFiX3l+FgAODBUzBx0eFRwbLRkDHDcLBBN3YFBxQHhYaVwuDxkdLgELHRcsDh4EDR0ePBscFTQRHBJ4ZnhhBRkDHBIEExctBBYfGhZyclJuSXVSqutoemouDxkdLgELHRcsDh4EDR0ePBscFTQRHBJ4enhtCBRoaVNrWHt9bnp3HAELExkmBWhySHJCeWBka3MbDQpyc1JuSXViZnlsBQEKEzkUcHdKcVpqc3x6bAADChd3ZFBxQHZ4Y3hkABMEAQUPORwLBAhoblNrWHd9cXp4AQAvHhMNDRVob1NrWHp9cnp7GhwFBDUdDgUAIRdyeFJuSXlifHlmFhsdEgQ8CQoPAjsLeXlQaVtjYmZlbREFDBoFIx4GAhU5DGtgUHNHaGJmYn0LBRYGDiMECQEeJBsCBGh7SHJCcWB6a30RCwcDBhcjAAkVGjoOaH5PYFh5em5geR4OGBUCIR0MH2piQXFYY0FgXj4OGBUCIR0MHzBHa1IeDQdEGAcODxMZRgMLGRwbDRkSRh4FFBcDTwACBwcFEgcJKXEgaRFsAAAAFR9D")
        };
        descriptor = Descriptors.FileDescriptor
                .internalBuildGeneratedFileFrom(descriptorData,
                        new Descriptors.FileDescriptor[] {
                                DrawModel.getDescriptor(),
                        });
        internal_static_AnimData_descriptor =
                getDescriptor().getMessageTypes().get(0);
        internal_static_AnimData_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_AnimData_descriptor,
                new String[] {decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("")});
        internal_static_AnimData_LayerAndRootIdMapEntry_descriptor =
                internal_static_AnimData_descriptor.getNestedTypes().get(0);
        internal_static_AnimData_LayerAndRootIdMapEntry_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_AnimData_LayerAndRootIdMapEntry_descriptor,
                new String[] {decode(""), decode("")});
        internal_static_AnimTrackData_descriptor =
                getDescriptor().getMessageTypes().get(1);
        internal_static_AnimTrackData_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_AnimTrackData_descriptor,
                new String[] {decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("")});
        internal_static_AnimFrameContentListNodeData_descriptor =
                getDescriptor().getMessageTypes().get(2);
        internal_static_AnimFrameContentListNodeData_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_AnimFrameContentListNodeData_descriptor,
                new String[] {decode(""), decode("")});
        internal_static_AnimFrameContentListData_descriptor =
                getDescriptor().getMessageTypes().get(3);
        internal_static_AnimFrameContentListData_fieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                internal_static_AnimFrameContentListData_descriptor,
                new String[] {decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("")});
        DrawModel.getDescriptor();
    }
}
