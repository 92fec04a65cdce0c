package net.evretro.paintlib.model;

import com.google.protobuf.AbstractMessage;
import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.RepeatedFieldBuilderV3;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import codec.StringDecoder;

public final class AudioTrackSlice {
    private static final Descriptors.Descriptor internal_static_AudioData_descriptor;
    private static final GeneratedMessageV3.FieldAccessorTable internal_static_AudioData_fieldAccessorTable;
    private static final Descriptors.Descriptor internal_static_AudioTrackSliceModel_descriptor;
    private static final GeneratedMessageV3.FieldAccessorTable internal_static_AudioTrackSliceModel_fieldAccessorTable;
    private static Descriptors.FileDescriptor descriptor;

    private AudioTrackSlice() {
    }

    public static Descriptors.FileDescriptor getDescriptor() {
        return descriptor;
    }

    public static void registerAllExtensions(ExtensionRegistry registry) {
        registerAllExtensions((ExtensionRegistryLite) registry);
    }

    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }

    static class AudioTrackSliceModelParser extends AbstractParser<AudioTrackSliceModel> {
        AudioTrackSliceModelParser() {
        }

        @Override
        public AudioTrackSliceModel parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return new AudioTrackSliceModel(input, extensionRegistry);
        }
    }

    static {
        descriptor = Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(new String[]{StringDecoder.decode("YmYrBRYGDiQCCRABIx4GAhVeGAEFBB1No81xYmcrBRYGDiQCCRABIx4GAhU9BxcPHGBka3MFARdycVJuSXliZnlsBh0DFB0VcHFKcVpuc2F6YRIfFBsALxEdDWtpUHNHaGJlYn4LBRYGDjYZBBYkER8KeXRQaVtjYmNlaAMECQEeJBsCBGh1SHJCcWB5a34RHRcDHyEbAAIEPBoHFWppQXFYaWF6enoLFAIRHBoFHmpoQXFYaWF4engbExETAzoEFBcXeXhQaVtvYn9lZBkDLBYGaHtPYFh4SjNgeTMaBRkfLBIeEWBca2QRHRcDHyYdABMbOx8DExcmDxYfG2trUHFHakJlRjIfFBsANQIRCxg5HBsMBD0fDBYGMlxleB4VHF0CBRMBAhleGBIDHgYDCBJeBRwOFR4tbjEFDBoFJAAOAhsjBBoJFTpuA3YAGhweH0E=")}, new Descriptors.FileDescriptor[0]);
        internal_static_AudioTrackSliceModel_descriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(0);
        internal_static_AudioTrackSliceModel_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_AudioTrackSliceModel_descriptor, new String[]{StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")});
        internal_static_AudioData_descriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(1);
        internal_static_AudioData_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_AudioData_descriptor, new String[]{StringDecoder.decode("")});
    }


    public interface AudioTrackSliceModelOrBuilder extends MessageOrBuilder {
        String getAudioFileName();

        ByteString getAudioFileNameBytes();

        String getAudioName();

        ByteString getAudioNameBytes();

        double getAudioStartTime();

        double getDuration();

        boolean getIsDel();

        double getStartTime();

        int getTrackIndex();

        String getUid();

        ByteString getUidBytes();

        double getVolume();
    }

    public static final class AudioTrackSliceModel extends GeneratedMessageV3 implements AudioTrackSliceModelOrBuilder {
        public static final int AUDIOFILENAME_FIELD_NUMBER = 4;
        public static final int AUDIONAME_FIELD_NUMBER = 3;
        public static final int AUDIOSTARTTIME_FIELD_NUMBER = 6;
        public static final int DURATION_FIELD_NUMBER = 7;
        public static final int ISDEL_FIELD_NUMBER = 9;
        public static final int STARTTIME_FIELD_NUMBER = 5;
        public static final int TRACKINDEX_FIELD_NUMBER = 8;
        public static final int UID_FIELD_NUMBER = 1;
        public static final int VOLUME_FIELD_NUMBER = 2;
        private static final long serialVersionUID = 0;
        private static final AudioTrackSliceModel DEFAULT_INSTANCE = new AudioTrackSliceModel();
        private static final Parser<AudioTrackSliceModel> PARSER = new AudioTrackSliceModelParser();
        private volatile Object audioFileName_;
        private volatile Object audioName_;
        private double audioStartTime_;
        private double duration_;
        private boolean isDel_;
        private byte memoizedIsInitialized;
        private double startTime_;
        private int trackIndex_;
        private volatile Object uid_;
        private double volume_;

        private AudioTrackSliceModel(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
            this.memoizedIsInitialized = (byte) -1;
        }

        private AudioTrackSliceModel() {
            this.memoizedIsInitialized = (byte) -1;
            this.uid_ = "";
            this.audioName_ = "";
            this.audioFileName_ = "";
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return AudioTrackSlice.internal_static_AudioTrackSliceModel_descriptor;
        }

        public static AudioTrackSliceModel parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static AudioTrackSliceModel parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static AudioTrackSliceModel parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static AudioTrackSliceModel parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static AudioTrackSliceModel parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static AudioTrackSliceModel parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static AudioTrackSliceModel parseFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static AudioTrackSliceModel parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static AudioTrackSliceModel parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static AudioTrackSliceModel parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static AudioTrackSliceModel parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
        }

        public static AudioTrackSliceModel parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(AudioTrackSliceModel prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static AudioTrackSliceModel getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<AudioTrackSliceModel> parser() {
            return PARSER;
        }

        @Override
        public Parser<AudioTrackSliceModel> getParserForType() {
            return PARSER;
        }

        @Override
        public AudioTrackSliceModel getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        @Override
        public Object newInstance(GeneratedMessageV3.UnusedPrivateParameter parameter) {
            return new AudioTrackSliceModel();
        }

        @Override
        public String getUid() {
            Object ref = this.uid_;
            if (ref instanceof String) {
                return (String) ref;
            }
            String s = ((ByteString) ref).toStringUtf8();
            this.uid_ = s;
            return s;
        }

        @Override
        public ByteString getUidBytes() {
            Object ref = this.uid_;
            if (!(ref instanceof String)) {
                return (ByteString) ref;
            }
            ByteString bytes = ByteString.copyFromUtf8((String) ref);
            this.uid_ = bytes;
            return bytes;
        }

        @Override
        public double getVolume() {
            return this.volume_;
        }

        @Override
        public String getAudioName() {
            Object ref = this.audioName_;
            if (ref instanceof String) {
                return (String) ref;
            }
            String s = ((ByteString) ref).toStringUtf8();
            this.audioName_ = s;
            return s;
        }

        @Override
        public ByteString getAudioNameBytes() {
            Object ref = this.audioName_;
            if (!(ref instanceof String)) {
                return (ByteString) ref;
            }
            ByteString bytes = ByteString.copyFromUtf8((String) ref);
            this.audioName_ = bytes;
            return bytes;
        }

        @Override
        public String getAudioFileName() {
            Object ref = this.audioFileName_;
            if (ref instanceof String) {
                return (String) ref;
            }
            String s = ((ByteString) ref).toStringUtf8();
            this.audioFileName_ = s;
            return s;
        }

        @Override
        public ByteString getAudioFileNameBytes() {
            Object ref = this.audioFileName_;
            if (!(ref instanceof String)) {
                return (ByteString) ref;
            }
            ByteString bytes = ByteString.copyFromUtf8((String) ref);
            this.audioFileName_ = bytes;
            return bytes;
        }

        @Override
        public double getStartTime() {
            return this.startTime_;
        }

        @Override
        public double getAudioStartTime() {
            return this.audioStartTime_;
        }

        @Override
        public double getDuration() {
            return this.duration_;
        }

        @Override
        public int getTrackIndex() {
            return this.trackIndex_;
        }

        @Override
        public boolean getIsDel() {
            return this.isDel_;
        }

        @Override
        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        private AudioTrackSliceModel(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            this();
            Objects.requireNonNull(extensionRegistry);
            UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
            boolean done = false;
            while (!done) {
                try {
                    try {
                        int tag = input.readTag();
                        if (tag != 0) {
                            if (tag == 10) {
                                this.uid_ = input.readStringRequireUtf8();
                            } else if (tag == 17) {
                                this.volume_ = input.readDouble();
                            } else if (tag == 26) {
                                this.audioName_ = input.readStringRequireUtf8();
                            } else if (tag == 34) {
                                this.audioFileName_ = input.readStringRequireUtf8();
                            } else if (tag == 41) {
                                this.startTime_ = input.readDouble();
                            } else if (tag == 49) {
                                this.audioStartTime_ = input.readDouble();
                            } else if (tag == 57) {
                                this.duration_ = input.readDouble();
                            } else if (tag == 64) {
                                this.trackIndex_ = input.readInt32();
                            } else if (tag == 72) {
                                this.isDel_ = input.readBool();
                            } else if (!parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                                done = true;
                            }
                        } else {
                            done = true;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        throw e.setUnfinishedMessage(this);
                    } catch (IOException e) {
                        throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
                    }
                } catch (Throwable t) {
                    this.unknownFields = unknownFields.build();
                    makeExtensionsImmutable();
                    throw t;
                }
            }
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }

        @Override
        public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return AudioTrackSlice.internal_static_AudioTrackSliceModel_fieldAccessorTable.ensureFieldAccessorsInitialized(AudioTrackSliceModel.class, Builder.class);
        }

        @Override
        public final boolean isInitialized() {
            byte initialized = this.memoizedIsInitialized;
            if (initialized == 1) {
                return true;
            }
            if (initialized == 0) {
                return false;
            }
            this.memoizedIsInitialized = (byte) 1;
            return true;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (!getUidBytes().isEmpty()) {
                GeneratedMessageV3.writeString(output, 1, this.uid_);
            }
            double volume = this.volume_;
            if (volume != 0.0d) {
                output.writeDouble(2, volume);
            }
            if (!getAudioNameBytes().isEmpty()) {
                GeneratedMessageV3.writeString(output, 3, this.audioName_);
            }
            if (!getAudioFileNameBytes().isEmpty()) {
                GeneratedMessageV3.writeString(output, 4, this.audioFileName_);
            }
            double startTime = this.startTime_;
            if (startTime != 0.0d) {
                output.writeDouble(5, startTime);
            }
            double audioStartTime = this.audioStartTime_;
            if (audioStartTime != 0.0d) {
                output.writeDouble(6, audioStartTime);
            }
            double duration = this.duration_;
            if (duration != 0.0d) {
                output.writeDouble(7, duration);
            }
            int trackIndex = this.trackIndex_;
            if (trackIndex != 0) {
                output.writeInt32(8, trackIndex);
            }
            boolean isDel = this.isDel_;
            if (isDel) {
                output.writeBool(9, isDel);
            }
            this.unknownFields.writeTo(output);
        }

        @Override
        public int getSerializedSize() {
            int size = this.memoizedSize;
            if (size != -1) {
                return size;
            }
            int total = 0;
            if (!getUidBytes().isEmpty()) {
                total = 0 + GeneratedMessageV3.computeStringSize(1, this.uid_);
            }
            double volume = this.volume_;
            if (volume != 0.0d) {
                total += CodedOutputStream.computeDoubleSize(2, volume);
            }
            if (!getAudioNameBytes().isEmpty()) {
                total += GeneratedMessageV3.computeStringSize(3, this.audioName_);
            }
            if (!getAudioFileNameBytes().isEmpty()) {
                total += GeneratedMessageV3.computeStringSize(4, this.audioFileName_);
            }
            double startTime = this.startTime_;
            if (startTime != 0.0d) {
                total += CodedOutputStream.computeDoubleSize(5, startTime);
            }
            double audioStartTime = this.audioStartTime_;
            if (audioStartTime != 0.0d) {
                total += CodedOutputStream.computeDoubleSize(6, audioStartTime);
            }
            double duration = this.duration_;
            if (duration != 0.0d) {
                total += CodedOutputStream.computeDoubleSize(7, duration);
            }
            int trackIndex = this.trackIndex_;
            if (trackIndex != 0) {
                total += CodedOutputStream.computeInt32Size(8, trackIndex);
            }
            boolean isDel = this.isDel_;
            if (isDel) {
                total += CodedOutputStream.computeBoolSize(9, isDel);
            }
            int serializedSize = total + this.unknownFields.getSerializedSize();
            this.memoizedSize = serializedSize;
            return serializedSize;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof AudioTrackSliceModel)) {
                return super.equals(obj);
            }
            AudioTrackSliceModel other = (AudioTrackSliceModel) obj;
            if (!getUid().equals(other.getUid()) || Double.doubleToLongBits(getVolume()) != Double.doubleToLongBits(other.getVolume()) || !getAudioName().equals(other.getAudioName()) || !getAudioFileName().equals(other.getAudioFileName()) || Double.doubleToLongBits(getStartTime()) != Double.doubleToLongBits(other.getStartTime()) || Double.doubleToLongBits(getAudioStartTime()) != Double.doubleToLongBits(other.getAudioStartTime()) || Double.doubleToLongBits(getDuration()) != Double.doubleToLongBits(other.getDuration()) || getTrackIndex() != other.getTrackIndex() || getIsDel() != other.getIsDel() || !this.unknownFields.equals(other.unknownFields)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            int cachedHash = this.memoizedHashCode;
            if (cachedHash != 0) {
                return cachedHash;
            }
            int hash = 779 + getDescriptor().hashCode();
            hash = (hash * 37 + 1) * 53 + getUid().hashCode();
            hash = (hash * 37 + 2) * 53 + Internal.hashLong(Double.doubleToLongBits(getVolume()));
            hash = (hash * 37 + 3) * 53 + getAudioName().hashCode();
            hash = (hash * 37 + 4) * 53 + getAudioFileName().hashCode();
            hash = (hash * 37 + 5) * 53 + Internal.hashLong(Double.doubleToLongBits(getStartTime()));
            hash = (hash * 37 + 6) * 53 + Internal.hashLong(Double.doubleToLongBits(getAudioStartTime()));
            hash = (hash * 37 + 7) * 53 + Internal.hashLong(Double.doubleToLongBits(getDuration()));
            hash = (hash * 37 + 8) * 53 + getTrackIndex();
            hash = (hash * 37 + 9) * 53 + Internal.hashBoolean(getIsDel());
            int result = hash * 29 + this.unknownFields.hashCode();
            this.memoizedHashCode = result;
            return result;
        }

        @Override
        public Builder newBuilderForType() {
            return newBuilder();
        }

        @Override
        public Builder toBuilder() {
            if (this == DEFAULT_INSTANCE) {
                return new Builder();
            }
            return new Builder().mergeFrom(this);
        }

        @Override
        public Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
            return new Builder(parent);
        }

        public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements AudioTrackSliceModelOrBuilder {
            private double audioStartTime_;
            private Object audioFileName_ = "";
            private Object audioName_ = "";
            private double duration_;
            private boolean isDel_;
            private double startTime_;
            private int trackIndex_;
            private Object uid_ = "";
            private double volume_;

            public static final Descriptors.Descriptor getDescriptor() {
                return AudioTrackSlice.internal_static_AudioTrackSliceModel_descriptor;
            }

            @Override
            public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
                return AudioTrackSlice.internal_static_AudioTrackSliceModel_fieldAccessorTable.ensureFieldAccessorsInitialized(AudioTrackSliceModel.class, Builder.class);
            }

            private Builder() {
                maybeForceBuilderInitialization();
            }

            private Builder(GeneratedMessageV3.BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                boolean unused = AudioTrackSliceModel.alwaysUseFieldBuilders;
            }

            @Override
            public Builder clear() {
                super.clear();
                this.uid_ = "";
                this.volume_ = 0.0d;
                this.audioName_ = "";
                this.audioFileName_ = "";
                this.startTime_ = 0.0d;
                this.audioStartTime_ = 0.0d;
                this.duration_ = 0.0d;
                this.trackIndex_ = 0;
                this.isDel_ = false;
                return this;
            }

            @Override
            public Descriptors.Descriptor getDescriptorForType() {
                return AudioTrackSlice.internal_static_AudioTrackSliceModel_descriptor;
            }

            @Override
            public AudioTrackSliceModel getDefaultInstanceForType() {
                return AudioTrackSliceModel.getDefaultInstance();
            }

            @Override
            public AudioTrackSliceModel build() {
                AudioTrackSliceModel result = buildPartial();
                if (result.isInitialized()) {
                    return result;
                }
                throw AbstractMessage.Builder.newUninitializedMessageException(result);
            }

            @Override
            public AudioTrackSliceModel buildPartial() {
                AudioTrackSliceModel result = new AudioTrackSliceModel(this);
                result.uid_ = this.uid_;
                result.volume_ = this.volume_;
                result.audioName_ = this.audioName_;
                result.audioFileName_ = this.audioFileName_;
                result.startTime_ = this.startTime_;
                result.audioStartTime_ = this.audioStartTime_;
                result.duration_ = this.duration_;
                result.trackIndex_ = this.trackIndex_;
                result.isDel_ = this.isDel_;
                onBuilt();
                return result;
            }

            @Override
            public Builder clone() {
                return super.clone();
            }

            @Override
            public Builder setField(Descriptors.FieldDescriptor field, Object value) {
                return super.setField(field, value);
            }

            @Override
            public Builder clearField(Descriptors.FieldDescriptor field) {
                return super.clearField(field);
            }

            @Override
            public Builder clearOneof(Descriptors.OneofDescriptor oneof) {
                return super.clearOneof(oneof);
            }

            @Override
            public Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
                return super.setRepeatedField(field, index, value);
            }

            @Override
            public Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
                return super.addRepeatedField(field, value);
            }

            @Override
            public Builder mergeFrom(Message other) {
                if (other instanceof AudioTrackSliceModel) {
                    return mergeFrom((AudioTrackSliceModel) other);
                }
                super.mergeFrom(other);
                return this;
            }

            public Builder mergeFrom(AudioTrackSliceModel other) {
                if (other == AudioTrackSliceModel.getDefaultInstance()) {
                    return this;
                }
                if (!other.getUid().isEmpty()) {
                    this.uid_ = other.uid_;
                    onChanged();
                }
                if (other.getVolume() != 0.0d) {
                    setVolume(other.getVolume());
                }
                if (!other.getAudioName().isEmpty()) {
                    this.audioName_ = other.audioName_;
                    onChanged();
                }
                if (!other.getAudioFileName().isEmpty()) {
                    this.audioFileName_ = other.audioFileName_;
                    onChanged();
                }
                if (other.getStartTime() != 0.0d) {
                    setStartTime(other.getStartTime());
                }
                if (other.getAudioStartTime() != 0.0d) {
                    setAudioStartTime(other.getAudioStartTime());
                }
                if (other.getDuration() != 0.0d) {
                    setDuration(other.getDuration());
                }
                if (other.getTrackIndex() != 0) {
                    setTrackIndex(other.getTrackIndex());
                }
                if (other.getIsDel()) {
                    setIsDel(other.getIsDel());
                }
                mergeUnknownFields(other.unknownFields);
                onChanged();
                return this;
            }

            @Override
            public final boolean isInitialized() {
                return true;
            }

            @Override
            public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                AudioTrackSliceModel parsedMessage = null;
                AudioTrackSliceModel completeMessage;
                try {
                    try {
                        completeMessage = (AudioTrackSliceModel) AudioTrackSliceModel.PARSER.parsePartialFrom(input, extensionRegistry);
                    } catch (InvalidProtocolBufferException e) {
                        parsedMessage = (AudioTrackSliceModel) e.getUnfinishedMessage();
                        throw e.unwrapIOException();
                    }
                } catch (Throwable t) {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                    throw t;
                }
                if (completeMessage != null) {
                    mergeFrom(completeMessage);
                }
                return this;
            }

            @Override
            public String getUid() {
                Object ref = this.uid_;
                if (ref instanceof String) {
                    return (String) ref;
                }
                String s = ((ByteString) ref).toStringUtf8();
                this.uid_ = s;
                return s;
            }

            @Override
            public ByteString getUidBytes() {
                Object ref = this.uid_;
                if (!(ref instanceof String)) {
                    return (ByteString) ref;
                }
                ByteString bytes = ByteString.copyFromUtf8((String) ref);
                this.uid_ = bytes;
                return bytes;
            }

            public Builder setUid(String value) {
                Objects.requireNonNull(value);
                this.uid_ = value;
                onChanged();
                return this;
            }

            public Builder clearUid() {
                this.uid_ = AudioTrackSliceModel.getDefaultInstance().getUid();
                onChanged();
                return this;
            }

            public Builder setUidBytes(ByteString value) {
                Objects.requireNonNull(value);
                AbstractMessageLite.checkByteStringIsUtf8(value);
                this.uid_ = value;
                onChanged();
                return this;
            }

            @Override
            public double getVolume() {
                return this.volume_;
            }

            public Builder setVolume(double value) {
                this.volume_ = value;
                onChanged();
                return this;
            }

            public Builder clearVolume() {
                this.volume_ = 0.0d;
                onChanged();
                return this;
            }

            @Override
            public String getAudioName() {
                Object ref = this.audioName_;
                if (ref instanceof String) {
                    return (String) ref;
                }
                String s = ((ByteString) ref).toStringUtf8();
                this.audioName_ = s;
                return s;
            }

            @Override
            public ByteString getAudioNameBytes() {
                Object ref = this.audioName_;
                if (!(ref instanceof String)) {
                    return (ByteString) ref;
                }
                ByteString bytes = ByteString.copyFromUtf8((String) ref);
                this.audioName_ = bytes;
                return bytes;
            }

            public Builder setAudioName(String value) {
                Objects.requireNonNull(value);
                this.audioName_ = value;
                onChanged();
                return this;
            }

            public Builder clearAudioName() {
                this.audioName_ = AudioTrackSliceModel.getDefaultInstance().getAudioName();
                onChanged();
                return this;
            }

            public Builder setAudioNameBytes(ByteString value) {
                Objects.requireNonNull(value);
                AbstractMessageLite.checkByteStringIsUtf8(value);
                this.audioName_ = value;
                onChanged();
                return this;
            }

            @Override
            public String getAudioFileName() {
                Object ref = this.audioFileName_;
                if (ref instanceof String) {
                    return (String) ref;
                }
                String s = ((ByteString) ref).toStringUtf8();
                this.audioFileName_ = s;
                return s;
            }

            @Override
            public ByteString getAudioFileNameBytes() {
                Object ref = this.audioFileName_;
                if (!(ref instanceof String)) {
                    return (ByteString) ref;
                }
                ByteString bytes = ByteString.copyFromUtf8((String) ref);
                this.audioFileName_ = bytes;
                return bytes;
            }

            public Builder setAudioFileName(String value) {
                Objects.requireNonNull(value);
                this.audioFileName_ = value;
                onChanged();
                return this;
            }

            public Builder clearAudioFileName() {
                this.audioFileName_ = AudioTrackSliceModel.getDefaultInstance().getAudioFileName();
                onChanged();
                return this;
            }

            public Builder setAudioFileNameBytes(ByteString value) {
                Objects.requireNonNull(value);
                AbstractMessageLite.checkByteStringIsUtf8(value);
                this.audioFileName_ = value;
                onChanged();
                return this;
            }

            @Override
            public double getStartTime() {
                return this.startTime_;
            }

            public Builder setStartTime(double value) {
                this.startTime_ = value;
                onChanged();
                return this;
            }

            public Builder clearStartTime() {
                this.startTime_ = 0.0d;
                onChanged();
                return this;
            }

            @Override
            public double getAudioStartTime() {
                return this.audioStartTime_;
            }

            public Builder setAudioStartTime(double value) {
                this.audioStartTime_ = value;
                onChanged();
                return this;
            }

            public Builder clearAudioStartTime() {
                this.audioStartTime_ = 0.0d;
                onChanged();
                return this;
            }

            @Override
            public double getDuration() {
                return this.duration_;
            }

            public Builder setDuration(double value) {
                this.duration_ = value;
                onChanged();
                return this;
            }

            public Builder clearDuration() {
                this.duration_ = 0.0d;
                onChanged();
                return this;
            }

            @Override
            public int getTrackIndex() {
                return this.trackIndex_;
            }

            public Builder setTrackIndex(int value) {
                this.trackIndex_ = value;
                onChanged();
                return this;
            }

            public Builder clearTrackIndex() {
                this.trackIndex_ = 0;
                onChanged();
                return this;
            }

            @Override
            public boolean getIsDel() {
                return this.isDel_;
            }

            public Builder setIsDel(boolean value) {
                this.isDel_ = value;
                onChanged();
                return this;
            }

            public Builder clearIsDel() {
                this.isDel_ = false;
                onChanged();
                return this;
            }

            @Override
            public final Builder setUnknownFields(UnknownFieldSet unknownFields) {
                return super.setUnknownFields(unknownFields);
            }

            @Override
            public final Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
                return super.mergeUnknownFields(unknownFields);
            }
        }
    }

    static class AudioDataParser extends AbstractParser<AudioData> {
        AudioDataParser() {
        }

        @Override
        public AudioData parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return new AudioData(input, extensionRegistry);
        }
    }

    public interface AudioDataOrBuilder extends MessageOrBuilder {
        AudioTrackSliceModel getAudioTrackSliceInfos(int i);

        int getAudioTrackSliceInfosCount();

        List<AudioTrackSliceModel> getAudioTrackSliceInfosList();

        AudioTrackSliceModelOrBuilder getAudioTrackSliceInfosOrBuilder(int i);

        List<? extends AudioTrackSliceModelOrBuilder> getAudioTrackSliceInfosOrBuilderList();
    }

    public static final class AudioData extends GeneratedMessageV3 implements AudioDataOrBuilder {
        public static final int AUDIOTRACKSLICEINFOS_FIELD_NUMBER = 1;
        private static final long serialVersionUID = 0;
        private static final AudioData DEFAULT_INSTANCE = new AudioData();
        private static final Parser<AudioData> PARSER = new AudioDataParser();
        private List<AudioTrackSliceModel> audioTrackSliceInfos_;
        private byte memoizedIsInitialized;

        private AudioData(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
            this.memoizedIsInitialized = (byte) -1;
        }

        private AudioData() {
            this.memoizedIsInitialized = (byte) -1;
            this.audioTrackSliceInfos_ = Collections.emptyList();
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return AudioTrackSlice.internal_static_AudioData_descriptor;
        }

        public static AudioData parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static AudioData parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static AudioData parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static AudioData parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static AudioData parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static AudioData parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static AudioData parseFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static AudioData parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static AudioData parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static AudioData parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static AudioData parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
        }

        public static AudioData parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(AudioData prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static AudioData getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<AudioData> parser() {
            return PARSER;
        }

        @Override
        public Parser<AudioData> getParserForType() {
            return PARSER;
        }

        @Override
        public AudioData getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        @Override
        public Object newInstance(GeneratedMessageV3.UnusedPrivateParameter parameter) {
            return new AudioData();
        }

        @Override
        public List<AudioTrackSliceModel> getAudioTrackSliceInfosList() {
            return this.audioTrackSliceInfos_;
        }

        @Override
        public List<? extends AudioTrackSliceModelOrBuilder> getAudioTrackSliceInfosOrBuilderList() {
            return this.audioTrackSliceInfos_;
        }

        @Override
        public int getAudioTrackSliceInfosCount() {
            return this.audioTrackSliceInfos_.size();
        }

        @Override
        public AudioTrackSliceModel getAudioTrackSliceInfos(int index) {
            return this.audioTrackSliceInfos_.get(index);
        }

        @Override
        public AudioTrackSliceModelOrBuilder getAudioTrackSliceInfosOrBuilder(int index) {
            return this.audioTrackSliceInfos_.get(index);
        }

        @Override
        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        private AudioData(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            this();
            Objects.requireNonNull(extensionRegistry);
            UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
            boolean mutable_audioTrackSliceInfos_ = false;
            boolean done = false;
            while (!done) {
                try {
                    try {
                        int tag = input.readTag();
                        if (tag != 0) {
                            if (tag != 10) {
                                if (!parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                                    done = true;
                                }
                            } else {
                                if (!(mutable_audioTrackSliceInfos_ & true)) {
                                    this.audioTrackSliceInfos_ = new ArrayList<>();
                                    mutable_audioTrackSliceInfos_ |= true;
                                }
                                this.audioTrackSliceInfos_.add(input.readMessage(AudioTrackSliceModel.parser(), extensionRegistry));
                            }
                        } else {
                            done = true;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        throw e.setUnfinishedMessage(this);
                    } catch (IOException e) {
                        throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
                    }
                } catch (Throwable t) {
                    if (mutable_audioTrackSliceInfos_ & true) {
                        this.audioTrackSliceInfos_ = Collections.unmodifiableList(this.audioTrackSliceInfos_);
                    }
                    this.unknownFields = unknownFields.build();
                    makeExtensionsImmutable();
                    throw t;
                }
            }
            if (mutable_audioTrackSliceInfos_ & true) {
                this.audioTrackSliceInfos_ = Collections.unmodifiableList(this.audioTrackSliceInfos_);
            }
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }

        @Override
        public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return AudioTrackSlice.internal_static_AudioData_fieldAccessorTable.ensureFieldAccessorsInitialized(AudioData.class, Builder.class);
        }

        @Override
        public final boolean isInitialized() {
            byte initialized = this.memoizedIsInitialized;
            if (initialized == 1) {
                return true;
            }
            if (initialized == 0) {
                return false;
            }
            this.memoizedIsInitialized = (byte) 1;
            return true;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            for (int i = 0; i < this.audioTrackSliceInfos_.size(); i++) {
                output.writeMessage(1, this.audioTrackSliceInfos_.get(i));
            }
            this.unknownFields.writeTo(output);
        }

        @Override
        public int getSerializedSize() {
            int size = this.memoizedSize;
            if (size != -1) {
                return size;
            }
            int total = 0;
            for (int i = 0; i < this.audioTrackSliceInfos_.size(); i++) {
                total += CodedOutputStream.computeMessageSize(1, this.audioTrackSliceInfos_.get(i));
            }
            int serializedSize = total + this.unknownFields.getSerializedSize();
            this.memoizedSize = serializedSize;
            return serializedSize;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof AudioData)) {
                return super.equals(obj);
            }
            AudioData other = (AudioData) obj;
            if (!getAudioTrackSliceInfosList().equals(other.getAudioTrackSliceInfosList()) || !this.unknownFields.equals(other.unknownFields)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            int cachedHash = this.memoizedHashCode;
            if (cachedHash != 0) {
                return cachedHash;
            }
            int hash = 779 + getDescriptor().hashCode();
            if (getAudioTrackSliceInfosCount() > 0) {
                hash = (((hash * 37) + 1) * 53) + getAudioTrackSliceInfosList().hashCode();
            }
            int result = (hash * 29) + this.unknownFields.hashCode();
            this.memoizedHashCode = result;
            return result;
        }

        @Override
        public Builder newBuilderForType() {
            return newBuilder();
        }

        @Override
        public Builder toBuilder() {
            if (this == DEFAULT_INSTANCE) {
                return new Builder();
            }
            return new Builder().mergeFrom(this);
        }

        @Override
        public Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
            return new Builder(parent);
        }

        public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements AudioDataOrBuilder {
            private RepeatedFieldBuilderV3<AudioTrackSliceModel, AudioTrackSliceModel.Builder, AudioTrackSliceModelOrBuilder> audioTrackSliceInfosBuilder_;
            private List<AudioTrackSliceModel> audioTrackSliceInfos_ = Collections.emptyList();
            private int bitField0_;

            public static final Descriptors.Descriptor getDescriptor() {
                return AudioTrackSlice.internal_static_AudioData_descriptor;
            }

            @Override
            public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
                return AudioTrackSlice.internal_static_AudioData_fieldAccessorTable.ensureFieldAccessorsInitialized(AudioData.class, Builder.class);
            }

            private Builder() {
                maybeForceBuilderInitialization();
            }

            private Builder(GeneratedMessageV3.BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                if (AudioData.alwaysUseFieldBuilders) {
                    getAudioTrackSliceInfosFieldBuilder();
                }
            }

            @Override
            public Builder clear() {
                super.clear();
                if (this.audioTrackSliceInfosBuilder_ == null) {
                    this.audioTrackSliceInfos_ = Collections.emptyList();
                    this.bitField0_ &= -2;
                } else {
                    this.audioTrackSliceInfosBuilder_.clear();
                }
                return this;
            }

            @Override
            public Descriptors.Descriptor getDescriptorForType() {
                return AudioTrackSlice.internal_static_AudioData_descriptor;
            }

            @Override
            public AudioData getDefaultInstanceForType() {
                return AudioData.getDefaultInstance();
            }

            @Override
            public AudioData build() {
                AudioData result = buildPartial();
                if (result.isInitialized()) {
                    return result;
                }
                throw AbstractMessage.Builder.newUninitializedMessageException(result);
            }

            @Override
            public AudioData buildPartial() {
                AudioData result = new AudioData(this);
                if (this.audioTrackSliceInfosBuilder_ == null) {
                    if ((this.bitField0_ & 1) != 0) {
                        this.audioTrackSliceInfos_ = Collections.unmodifiableList(this.audioTrackSliceInfos_);
                        this.bitField0_ &= -2;
                    }
                    result.audioTrackSliceInfos_ = this.audioTrackSliceInfos_;
                } else {
                    result.audioTrackSliceInfos_ = this.audioTrackSliceInfosBuilder_.build();
                }
                onBuilt();
                return result;
            }

            @Override
            public Builder clone() {
                return super.clone();
            }

            @Override
            public Builder setField(Descriptors.FieldDescriptor field, Object value) {
                return super.setField(field, value);
            }

            @Override
            public Builder clearField(Descriptors.FieldDescriptor field) {
                return super.clearField(field);
            }

            @Override
            public Builder clearOneof(Descriptors.OneofDescriptor oneof) {
                return super.clearOneof(oneof);
            }

            @Override
            public Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
                return super.setRepeatedField(field, index, value);
            }

            @Override
            public Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
                return super.addRepeatedField(field, value);
            }

            @Override
            public Builder mergeFrom(Message other) {
                if (other instanceof AudioData) {
                    return mergeFrom((AudioData) other);
                }
                super.mergeFrom(other);
                return this;
            }

            public Builder mergeFrom(AudioData other) {
                if (other == AudioData.getDefaultInstance()) {
                    return this;
                }
                if (this.audioTrackSliceInfosBuilder_ == null) {
                    if (!other.audioTrackSliceInfos_.isEmpty()) {
                        if (this.audioTrackSliceInfos_.isEmpty()) {
                            this.audioTrackSliceInfos_ = other.audioTrackSliceInfos_;
                            this.bitField0_ &= -2;
                        } else {
                            ensureAudioTrackSliceInfosIsMutable();
                            this.audioTrackSliceInfos_.addAll(other.audioTrackSliceInfos_);
                        }
                        onChanged();
                    }
                } else if (!other.audioTrackSliceInfos_.isEmpty()) {
                    if (!this.audioTrackSliceInfosBuilder_.isEmpty()) {
                        this.audioTrackSliceInfosBuilder_.addAllMessages(other.audioTrackSliceInfos_);
                    } else {
                        this.audioTrackSliceInfosBuilder_.dispose();
                        this.audioTrackSliceInfosBuilder_ = null;
                        this.audioTrackSliceInfos_ = other.audioTrackSliceInfos_;
                        this.bitField0_ &= -2;
                        this.audioTrackSliceInfosBuilder_ = AudioData.alwaysUseFieldBuilders ? getAudioTrackSliceInfosFieldBuilder() : null;
                    }
                }
                mergeUnknownFields(other.unknownFields);
                onChanged();
                return this;
            }

            @Override
            public final boolean isInitialized() {
                return true;
            }

            @Override
            public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                AudioData parsedMessage = null;
                AudioData completeMessage;
                try {
                    try {
                        completeMessage = (AudioData) AudioData.PARSER.parsePartialFrom(input, extensionRegistry);
                    } catch (InvalidProtocolBufferException e) {
                        parsedMessage = (AudioData) e.getUnfinishedMessage();
                        throw e.unwrapIOException();
                    }
                } catch (Throwable t) {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                    throw t;
                }
                if (completeMessage != null) {
                    mergeFrom(completeMessage);
                }
                return this;
            }

            private void ensureAudioTrackSliceInfosIsMutable() {
                if ((this.bitField0_ & 1) == 0) {
                    this.audioTrackSliceInfos_ = new ArrayList<>(this.audioTrackSliceInfos_);
                    this.bitField0_ |= 1;
                }
            }

            @Override
            public List<AudioTrackSliceModel> getAudioTrackSliceInfosList() {
                if (this.audioTrackSliceInfosBuilder_ == null) {
                    return Collections.unmodifiableList(this.audioTrackSliceInfos_);
                }
                return this.audioTrackSliceInfosBuilder_.getMessageList();
            }

            @Override
            public int getAudioTrackSliceInfosCount() {
                if (this.audioTrackSliceInfosBuilder_ == null) {
                    return this.audioTrackSliceInfos_.size();
                }
                return this.audioTrackSliceInfosBuilder_.getCount();
            }

            @Override
            public AudioTrackSliceModel getAudioTrackSliceInfos(int index) {
                if (this.audioTrackSliceInfosBuilder_ == null) {
                    return this.audioTrackSliceInfos_.get(index);
                }
                return this.audioTrackSliceInfosBuilder_.getMessage(index);
            }

            public Builder setAudioTrackSliceInfos(int index, AudioTrackSliceModel value) {
                if (this.audioTrackSliceInfosBuilder_ != null) {
                    this.audioTrackSliceInfosBuilder_.setMessage(index, value);
                } else {
                    Objects.requireNonNull(value);
                    ensureAudioTrackSliceInfosIsMutable();
                    this.audioTrackSliceInfos_.set(index, value);
                    onChanged();
                }
                return this;
            }

            public Builder setAudioTrackSliceInfos(int index, AudioTrackSliceModel.Builder builderForValue) {
                if (this.audioTrackSliceInfosBuilder_ == null) {
                    ensureAudioTrackSliceInfosIsMutable();
                    this.audioTrackSliceInfos_.set(index, builderForValue.build());
                    onChanged();
                } else {
                    this.audioTrackSliceInfosBuilder_.setMessage(index, builderForValue.build());
                }
                return this;
            }

            public Builder addAudioTrackSliceInfos(AudioTrackSliceModel value) {
                if (this.audioTrackSliceInfosBuilder_ != null) {
                    this.audioTrackSliceInfosBuilder_.addMessage(value);
                } else {
                    Objects.requireNonNull(value);
                    ensureAudioTrackSliceInfosIsMutable();
                    this.audioTrackSliceInfos_.add(value);
                    onChanged();
                }
                return this;
            }

            public Builder addAudioTrackSliceInfos(int index, AudioTrackSliceModel value) {
                if (this.audioTrackSliceInfosBuilder_ != null) {
                    this.audioTrackSliceInfosBuilder_.addMessage(index, value);
                } else {
                    Objects.requireNonNull(value);
                    ensureAudioTrackSliceInfosIsMutable();
                    this.audioTrackSliceInfos_.add(index, value);
                    onChanged();
                }
                return this;
            }

            public Builder addAudioTrackSliceInfos(AudioTrackSliceModel.Builder builderForValue) {
                if (this.audioTrackSliceInfosBuilder_ == null) {
                    ensureAudioTrackSliceInfosIsMutable();
                    this.audioTrackSliceInfos_.add(builderForValue.build());
                    onChanged();
                } else {
                    this.audioTrackSliceInfosBuilder_.addMessage(builderForValue.build());
                }
                return this;
            }

            public Builder addAudioTrackSliceInfos(int index, AudioTrackSliceModel.Builder builderForValue) {
                if (this.audioTrackSliceInfosBuilder_ == null) {
                    ensureAudioTrackSliceInfosIsMutable();
                    this.audioTrackSliceInfos_.add(index, builderForValue.build());
                    onChanged();
                } else {
                    this.audioTrackSliceInfosBuilder_.addMessage(index, builderForValue.build());
                }
                return this;
            }

            public Builder addAllAudioTrackSliceInfos(Iterable<? extends AudioTrackSliceModel> values) {
                if (this.audioTrackSliceInfosBuilder_ == null) {
                    ensureAudioTrackSliceInfosIsMutable();
                    AbstractMessageLite.Builder.addAll(values, this.audioTrackSliceInfos_);
                    onChanged();
                } else {
                    this.audioTrackSliceInfosBuilder_.addAllMessages(values);
                }
                return this;
            }

            public Builder clearAudioTrackSliceInfos() {
                if (this.audioTrackSliceInfosBuilder_ == null) {
                    this.audioTrackSliceInfos_ = Collections.emptyList();
                    this.bitField0_ &= -2;
                    onChanged();
                } else {
                    this.audioTrackSliceInfosBuilder_.clear();
                }
                return this;
            }

            public Builder removeAudioTrackSliceInfos(int index) {
                if (this.audioTrackSliceInfosBuilder_ == null) {
                    ensureAudioTrackSliceInfosIsMutable();
                    this.audioTrackSliceInfos_.remove(index);
                    onChanged();
                } else {
                    this.audioTrackSliceInfosBuilder_.remove(index);
                }
                return this;
            }

            public AudioTrackSliceModel.Builder getAudioTrackSliceInfosBuilder(int index) {
                return (AudioTrackSliceModel.Builder) getAudioTrackSliceInfosFieldBuilder().getBuilder(index);
            }

            @Override
            public AudioTrackSliceModelOrBuilder getAudioTrackSliceInfosOrBuilder(int index) {
                if (this.audioTrackSliceInfosBuilder_ == null) {
                    return this.audioTrackSliceInfos_.get(index);
                }
                return this.audioTrackSliceInfosBuilder_.getMessageOrBuilder(index);
            }

            @Override
            public List<? extends AudioTrackSliceModelOrBuilder> getAudioTrackSliceInfosOrBuilderList() {
                if (this.audioTrackSliceInfosBuilder_ != null) {
                    return this.audioTrackSliceInfosBuilder_.getMessageOrBuilderList();
                }
                return Collections.unmodifiableList(this.audioTrackSliceInfos_);
            }

            public AudioTrackSliceModel.Builder addAudioTrackSliceInfosBuilder() {
                return (AudioTrackSliceModel.Builder) getAudioTrackSliceInfosFieldBuilder().addBuilder(AudioTrackSliceModel.getDefaultInstance());
            }

            public AudioTrackSliceModel.Builder addAudioTrackSliceInfosBuilder(int index) {
                return (AudioTrackSliceModel.Builder) getAudioTrackSliceInfosFieldBuilder().addBuilder(index, AudioTrackSliceModel.getDefaultInstance());
            }

            public List<AudioTrackSliceModel.Builder> getAudioTrackSliceInfosBuilderList() {
                return getAudioTrackSliceInfosFieldBuilder().getBuilderList();
            }

            private RepeatedFieldBuilderV3<AudioTrackSliceModel, AudioTrackSliceModel.Builder, AudioTrackSliceModelOrBuilder> getAudioTrackSliceInfosFieldBuilder() {
                if (this.audioTrackSliceInfosBuilder_ == null) {
                    this.audioTrackSliceInfosBuilder_ = new RepeatedFieldBuilderV3<>(this.audioTrackSliceInfos_, (this.bitField0_ & 1) != 0, getParentForChildren(), isClean());
                    this.audioTrackSliceInfos_ = null;
                }
                return this.audioTrackSliceInfosBuilder_;
            }

            @Override
            public final Builder setUnknownFields(UnknownFieldSet unknownFields) {
                return super.setUnknownFields(unknownFields);
            }

            @Override
            public final Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
                return super.mergeUnknownFields(unknownFields);
            }
        }
    }
}
