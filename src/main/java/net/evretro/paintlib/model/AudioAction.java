/*
 * Defines a protobuf message that holds one action as an integer type code (field 2) and a UTF-8
 * text payload (field 1), with its builder, parser and a read-only interface that both implement.
 * The static initializer builds the file descriptor, which depends on the Any proto descriptor,
 * takes its first message type and builds the reflection accessor table from it. Every instance
 * method reads these statics, so they must exist before any message is built or parsed. Bytes are
 * read by the private stream constructor behind PARSER and written by writeTo, and builders copy
 * their values into a new BaseAction in buildPartial.
 */
package net.evretro.paintlib.model;

import com.google.protobuf.AbstractMessage;
import com.google.protobuf.AbstractParser;
import com.google.protobuf.AnyProto;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

import codec.StringDecoder;

/**
 * 一条操作
 * <p>
 * AudioAction.BaseAction
 */

public final class AudioAction {

    /**
     * Set once in the static initializer and afterwards only read through getDescriptor.
     */
    private static Descriptors.FileDescriptor descriptor;
    private static final Descriptors.Descriptor internal_static_BaseAction_descriptor;
    private static final GeneratedMessageV3.FieldAccessorTable internal_static_BaseAction_fieldAccessorTable;

    static {
        // The descriptor data is stored encoded and passed through StringDecoder.decode before the
        // protobuf runtime parses it, so any change to the message layout has to be made in this
        // encoded form.
        String[] descriptorData = {StringDecoder.decode("YmIrBRYGDjETHBoFHlwfEx8EB2lzFx0ABhwVRwMYHwYAAwUWRxIECVwfEx8EB1FeengtAAMVKRAeGR0Bc2J6YhIJBBsADyQJGBZyclJuSXVienlgEREbCB8eIgAFHmpuQXFYYTFAemsBBAReAAYLHhEGTwARAR0eHBsNTx0fDBYGMnkuFBQZBzIJBBsADzhxCnUaAh0bDkM=")};
        descriptor = Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, new Descriptors.FileDescriptor[]{AnyProto.getDescriptor()});
        // Index 0 relies on BaseAction being the first message type declared in the descriptor;
        // reordering the descriptor's messages would bind the wrong type here.
        internal_static_BaseAction_descriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(0);
        // The accessor table maps descriptor fields to the getter and setter methods by the given
        // names, so reflective calls such as setField and getField depend on these names matching
        // the descriptor's fields in order.
        internal_static_BaseAction_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_BaseAction_descriptor, new String[]{StringDecoder.decode("KRAeGR0BNQkADQ=="), StringDecoder.decode("KRAeGR0BKwMfBg==")});
        // The result is discarded; the call only makes sure the Any descriptor class has been
        // initialized.
        AnyProto.getDescriptor();
    }

    /**
     * Only static members and nested types are used, so no instance is ever created.
     */
    private AudioAction() {}

    public static Descriptors.FileDescriptor getDescriptor() {
        return descriptor;
    }

    /**
     * Forwards to the lite overload, which has an empty body because the descriptor declares no
     * extensions to register.
     */
    public static void registerAllExtensions(ExtensionRegistry registry) {
        registerAllExtensions((ExtensionRegistryLite) registry);
    }

    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }

    /**
     * Once built or parsed, an instance is not changed by its own methods apart from caching the
     * payload's encoding and the computed size and hash.
     */
    public static final class BaseAction extends GeneratedMessageV3 implements BaseActionOrBuilder {
        /**
         * Shared empty message with actionType 0 and an empty payload; toBuilder and mergeFrom
         * compare against it by identity.
         */
        private static final BaseAction DEFAULT_INSTANCE = new BaseAction();
        public static final int ACTIONTYPE_FIELD_NUMBER = 2;
        public static final int ACTIONJSON_FIELD_NUMBER = 1;
        private static final long serialVersionUID = 0L;
        /**
         * Tri-state cache for isInitialized: -1 means not yet computed, 1 means true and 0 means
         * false.
         */
        private byte memoizedIsInitialized;
        private int actionType_;
        /**
         * Holds either a String or a ByteString; each getter converts on demand and caches the
         * converted form, and volatile makes the cached reference visible to other threads.
         */
        private volatile Object actionJson_;

        /**
         * Field values are not copied here; buildPartial assigns them right after this constructor
         * returns.
         */
        private BaseAction(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
            memoizedIsInitialized = -1;
        }

        private BaseAction() {
            memoizedIsInitialized = -1;
            actionJson_ = "";
        }

        public static BaseAction getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return internal_static_BaseAction_descriptor;
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        /**
         * Reads tags until the end of input, and each tag decides which field is filled; a
         * repeated occurrence of a field overwrites the earlier one, so the last value wins.
         */
        private BaseAction(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            this();
            if (extensionRegistry == null) {
                throw new NullPointerException();
            }
            UnknownFieldSet.Builder unknownFieldSet = UnknownFieldSet.newBuilder();
            boolean done = false;
            try {
                while (!done) {
                    int tag = input.readTag();
                    // A tag of 0 is returned when the input has no more bytes, which ends the loop
                    // normally.
                    if (tag != 0) {
                        // Tag 10 is field 1 shifted left by three bits with wire type 2
                        // (length-delimited): 1*8+2 = 10.
                        if (tag == 10) {
                            // Rejects bytes that are not valid UTF-8 with
                            // InvalidProtocolBufferException instead of storing a damaged string.
                            actionJson_ = input.readStringRequireUtf8();
                            continue;
                        }
                        // Tag 16 is field 2 with wire type 0 (varint): 2*8+0 = 16.
                        if (tag == 16) {
                            actionType_ = input.readInt32();
                            continue;
                        }
                        // Any other field is kept in unknownFieldSet so it is written back out;
                        // false comes back for an end-group tag, which stops parsing.
                        if (!parseUnknownField(input, unknownFieldSet, extensionRegistry, tag)) {
                            done = true;
                        }
                        continue;
                    }
                    done = true;
                }
            } catch (InvalidProtocolBufferException e) {
                // Attaching the partly read message lets callers such as Builder.mergeFrom keep
                // the fields read before the failure.
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                // Plain I/O failures are wrapped so that the constructor only ever throws
                // InvalidProtocolBufferException.
                throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
            } finally {
                // Runs on success and on failure, so even a partial message carries the unknown
                // fields read so far.
                unknownFields = unknownFieldSet.build();
                makeExtensionsImmutable();
            }
        }

        public static Parser<BaseAction> parser() {
            return PARSER;
        }

        @Override
        public Object newInstance(UnusedPrivateParameter unused) {
            return new BaseAction();
        }

        /**
         * Each parseFrom overload hands the input to PARSER, which runs the stream constructor;
         * AbstractParser then checks isInitialized, which is always true for this type.
         */
        public static BaseAction parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static BaseAction parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static BaseAction parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static BaseAction parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        /**
         * The stream variants go through parseWithIOException so that I/O errors reach the caller
         * as IOException rather than as wrapped protocol errors.
         */
        public static BaseAction parseFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static BaseAction parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static BaseAction parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static BaseAction parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        /**
         * Delimited parsing first reads a varint length and then parses exactly that many bytes,
         * which allows several messages in one stream.
         */
        public static BaseAction parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
        }

        public static BaseAction parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        public static BaseAction parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(byteBuffer);
        }

        public static Builder newBuilder(BaseAction other) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(other);
        }

        public static BaseAction parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        @Override
        public int getActionType() {
            return actionType_;
        }

        @Override
        public String getActionJson() {
            // A payload read from the wire starts as a ByteString; the first call decodes it and
            // caches the String so later calls skip the decoding.
            Object ref = actionJson_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                actionJson_ = s;
                return s;
            }
        }

        @Override
        public ByteString getActionJsonBytes() {
            Object ref = actionJson_;
            if (ref instanceof String) {
                // The encoded bytes are cached so that writeTo and getSerializedSize, which both
                // call this method, encode the text only once.
                ByteString b = ByteString.copyFromUtf8((String) ref);
                actionJson_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        @Override
        public final UnknownFieldSet getUnknownFields() {
            return unknownFields;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            // Fields equal to their defaults are not written: a message with actionType 0 and an
            // empty payload serializes to nothing except its unknown fields.
            if (!getActionJsonBytes().isEmpty()) {
                GeneratedMessageV3.writeString(output, 1, actionJson_);
            }
            if (actionType_ != 0) {
                output.writeInt32(2, actionType_);
            }
            // Unknown fields kept during parsing are written last, so data from a sender with more
            // fields survives a read and write.
            unknownFields.writeTo(output);
        }

        @Override
        public boolean equals(final Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof BaseAction)) {
                // Other message types fall back to the generic comparison in the superclass.
                return super.equals(obj);
            }
            BaseAction other = (BaseAction) obj;
            if (getActionType() != other.getActionType()) {
                return false;
            }
            if (!(getActionJson().equals(other.getActionJson()))) {
                return false;
            }
            if (!unknownFields.equals(other.unknownFields)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // A stored 0 means not yet computed, so a hash that happens to come out as 0 is
            // recomputed on every call.
            if (memoizedHashCode != 0) {
                return memoizedHashCode;
            }
            // Each field mixes in its field number and then its value: with actionType 5 the step
            // is hash*37+2 and then that result *53+5, and the payload follows the same way with
            // field number 1.
            int hash = 779;
            hash += getDescriptor().hashCode();
            hash = hash * 37 + 2;
            hash = hash * 53 + getActionType();
            hash = hash * 37 + 1;
            hash = hash * 53 + getActionJson().hashCode();
            hash = hash * 29 + unknownFields.hashCode();
            memoizedHashCode = hash;
            return hash;
        }

        @Override
        public Builder newBuilderForType() {
            return newBuilder();
        }

        @Override
        public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return internal_static_BaseAction_fieldAccessorTable.ensureFieldAccessorsInitialized(BaseAction.class, Builder.class);
        }

        @Override
        public Builder toBuilder() {
            // The default instance has nothing to copy, so an empty builder is returned without a
            // merge.
            return this == DEFAULT_INSTANCE ? new Builder() : new Builder().mergeFrom(this);
        }

        @Override
        public BaseAction getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        @Override
        public Builder newBuilderForType(BuilderParent parent) {
            return new Builder(parent);
        }

        /**
         * The message has no required fields, so the first call stores 1 and the answer is always
         * true.
         */
        @Override
        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            }
            if (isInitialized == 0) {
                return false;
            }
            memoizedIsInitialized = 1;
            return true;
        }

        @Override
        public Parser<BaseAction> getParserForType() {
            return PARSER;
        }

        @Override
        public int getSerializedSize() {
            // -1 means the size has not been computed yet; caching is possible because the fields
            // no longer change after construction.
            int size = memoizedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            if (!getActionJsonBytes().isEmpty()) {
                // The payload "ab" costs 1 tag byte, 1 length byte and 2 data bytes, 4 in all;
                // actionType 5 costs 1 tag byte and 1 value byte, while a negative actionType
                // costs 1 tag byte and 10 value bytes.
                size += GeneratedMessageV3.computeStringSize(1, actionJson_);
            }
            if (actionType_ != 0) {
                size += CodedOutputStream.computeInt32Size(2, actionType_);
            }
            size += unknownFields.getSerializedSize();
            memoizedSize = size;
            return size;
        }

        /**
         * Mutable counterpart of BaseAction; each setter calls onChanged so that a parent builder,
         * if any, is told of the change.
         */
        public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements BaseActionOrBuilder {
            private int actionType_;
            /**
             * Holds either a String or a ByteString, converted and cached by the getters below in
             * the same way as in the message.
             */
            private Object actionJson_ = "";

            private Builder() {
                maybeForceBuilderInitialization();
            }

            public static final Descriptors.Descriptor getDescriptor() {
                return internal_static_BaseAction_descriptor;
            }

            @Override
            public Builder clearOneof(Descriptors.OneofDescriptor oneof) {
                return super.clearOneof(oneof);
            }

            @Override
            public Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
                return super.addRepeatedField(field, value);
            }

            private Builder(BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            @Override
            public final Builder mergeUnknownFields(final UnknownFieldSet unknownFields) {
                return super.mergeUnknownFields(unknownFields);
            }

            /**
             * Empty, because the message has no nested message fields whose builders would need to
             * be created up front.
             */
            private void maybeForceBuilderInitialization() {
            }

            @Override
            public Builder setField(Descriptors.FieldDescriptor field, Object value) {
                return super.setField(field, value);
            }

            @Override
            public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
                return AudioAction.internal_static_BaseAction_fieldAccessorTable.ensureFieldAccessorsInitialized(BaseAction.class, Builder.class);
            }

            @Override
            public final boolean isInitialized() {
                return true;
            }

            @Override
            public BaseAction buildPartial() {
                // The payload reference is copied as it is, whether it is currently a String or a
                // ByteString.
                BaseAction result = new BaseAction(this);
                result.actionType_ = actionType_;
                result.actionJson_ = actionJson_;
                // Lets the base class mark the builder as built so that any parent is notified on
                // the next change.
                onBuilt();
                return result;
            }

            @Override
            public Descriptors.Descriptor getDescriptorForType() {
                return AudioAction.internal_static_BaseAction_descriptor;
            }

            public Builder setActionType(int value) {
                actionType_ = value;
                onChanged();
                return this;
            }

            @Override
            public Builder clone() {
                return super.clone();
            }

            @Override
            public Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
                return super.setRepeatedField(field, index, value);
            }

            @Override
            public BaseAction getDefaultInstanceForType() {
                return BaseAction.getDefaultInstance();
            }

            @Override
            public Builder clearField(Descriptors.FieldDescriptor field) {
                return super.clearField(field);
            }

            @Override
            public String getActionJson() {
                Object ref = actionJson_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    actionJson_ = s;
                    return s;
                } else {
                    return (String) ref;
                }
            }

            @Override
            public ByteString getActionJsonBytes() {
                Object ref = actionJson_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String) ref);
                    actionJson_ = b;
                    return b;
                }
                return (ByteString) ref;
            }

            /**
             * Null is rejected because an absent value is represented by the empty string.
             */
            public Builder setActionJson(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                actionJson_ = value;
                onChanged();
                return this;
            }

            public Builder clearActionJson() {
                // Resets the payload to the default instance's value, the empty string.
                actionJson_ = BaseAction.getDefaultInstance().getActionJson();
                onChanged();
                return this;
            }

            public Builder clearActionType() {
                actionType_ = 0;
                onChanged();
                return this;
            }

            @Override
            public int getActionType() {
                return actionType_;
            }

            public Builder setActionJsonBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                // Bytes that are not valid UTF-8 are rejected here with an exception, before they
                // are stored.
                checkByteStringIsUtf8(value);
                actionJson_ = value;
                onChanged();
                return this;
            }

            @Override
            public BaseAction build() {
                BaseAction result = buildPartial();
                // Never throws for this type, since isInitialized is always true.
                if (!result.isInitialized()) {
                    throw AbstractMessage.Builder.newUninitializedMessageException(result);
                }
                return result;
            }

            @Override
            public final Builder setUnknownFields(final UnknownFieldSet unknownFields) {
                return super.setUnknownFields(unknownFields);
            }

            @Override
            public Builder mergeFrom(Message other) {
                // Any other message type is merged field by field through reflection in the
                // superclass.
                if (other instanceof BaseAction) {
                    return mergeFrom((BaseAction) other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            public Builder mergeFrom(BaseAction other) {
                // Merging the default instance would change nothing, so it returns at once and
                // does not call onChanged.
                if (other == BaseAction.getDefaultInstance()) {
                    return this;
                }
                // Zero and empty values are skipped, so merging cannot clear a field: a builder
                // holding actionType 3 keeps 3 after a message with actionType 0 is merged into
                // it.
                if (other.getActionType() != 0) {
                    setActionType(other.getActionType());
                }
                if (!other.getActionJson().isEmpty()) {
                    // The stored object is copied without conversion, so a ByteString payload
                    // stays undecoded until it is read.
                    actionJson_ = other.actionJson_;
                    onChanged();
                }
                mergeUnknownFields(other.unknownFields);
                onChanged();
                return this;
            }

            @Override
            public Builder clear() {
                super.clear();
                actionType_ = 0;
                actionJson_ = "";
                return this;
            }

            @Override
            public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                BaseAction parsedMessage = null;
                try {
                    parsedMessage = BaseAction.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    // The fields read before the error are merged in the finally block before the
                    // exception leaves; unwrapIOException rethrows the underlying IOException when
                    // there is one.
                    parsedMessage = (BaseAction) e.getUnfinishedMessage();
                    throw e.unwrapIOException();
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }
        }

        /**
         * Single parser shared by every parseFrom overload, by getParserForType and by
         * Builder.mergeFrom.
         */
        private static final Parser<BaseAction> PARSER = new AbstractParser<BaseAction>() {
            @Override
            public BaseAction parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new BaseAction(input, extensionRegistry);
            }
        };
    }

    /**
     * Read-only view shared by BaseAction and its Builder, so code that only reads values can
     * accept either one.
     */
    public interface BaseActionOrBuilder extends MessageOrBuilder {
        int getActionType();

        String getActionJson();

        ByteString getActionJsonBytes();
    }
}
