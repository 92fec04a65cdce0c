/*
 * Holds one protobuf message with two fields, an optional nested AnimFrameContentListData at field
 * 1 and an int32 distanceBefore at field 2, plus any unrecognised fields kept from the wire. Bytes
 * come in through the static parseFrom overloads or PARSER, which both run the private stream
 * constructor; it reads tags, fills the two fields and collects the rest in unknownFields. The
 * resulting message is read through getters, compared and hashed over both fields and the unknown
 * fields, and written back by writeTo, with its size cached by getSerializedSize. Changes go
 * through the nested Builder, obtained from newBuilder or toBuilder, which keeps its own copy of
 * the fields and produces new messages with buildPartial.
 */
package net.evretro.paintlib.model.protobuf;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;

/**
 * Instances do not change after construction; DEFAULT_INSTANCE, with both fields at their
 * defaults, backs getDefaultInstance and the newBuilder paths.
 */
public final class AnimFrameContentListNodeData extends GeneratedMessageV3 implements AnimFrameContentListNodeDataOrBuilder{
    /**
     * Returns the schema descriptor held by AnimDataOuterClass; the Builder's getDescriptor and
     * getDescriptorForType return the same object, and hashCode mixes it in.
     */
    public static final Descriptors.Descriptor getDescriptor() {
        return AnimDataOuterClass.internal_static_AnimFrameContentListNodeData_descriptor;
    }
    /**
     * Field 1 appears on the wire as tag 10, that is (1 << 3) | 2, wire type 2 for a
     * length-delimited message.
     */
    public static final int FRAMECONTENTLISTDATA_FIELD_NUMBER = 1;
    /**
     * Null means the field was never set; the getters hide this by returning the default instance,
     * so hasFrameContentListData is the only way to tell an absent value from an empty one.
     */
    private AnimFrameContentListData frameContentListData_;


    @java.lang.Override
    public boolean hasFrameContentListData() {
        return frameContentListData_ != null;
    }

    @java.lang.Override
    public AnimFrameContentListData getFrameContentListData() {
        // Never returns null: an absent field yields AnimFrameContentListData's default instance.
        return frameContentListData_ == null ? net.evretro.paintlib.model.protobuf.AnimFrameContentListData.getDefaultInstance() : frameContentListData_;
    }

    @java.lang.Override
    public AnimFrameContentListDataOrBuilder getFrameContentListDataOrBuilder() {
        // The message serves as its own read-only view, so this just delegates to the getter.
        return getFrameContentListData();
    }

    /**
     * Field 2 appears on the wire as tag 16, that is (2 << 3) | 0, wire type 0 for a varint.
     */
    public static final int DISTANCEBEFORE_FIELD_NUMBER = 2;
    /**
     * A proto3 scalar without presence: 0 is both the default and "not set", so writeTo skips it
     * and Builder.mergeFrom never copies a 0 over a nonzero value.
     */
    private int distanceBefore_;
    @java.lang.Override
    public int getDistanceBefore() {
        return distanceBefore_;
    }






    /**
     * Cache for isInitialized: -1 not yet computed, 1 true, 0 false.
     */
    private byte memoizedIsInitialized = -1;

    /**
     * The message has no required fields, so the first call stores 1 and this class only ever
     * stores 1 or leaves -1.
     */
    @java.lang.Override
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) return true;
        if (isInitialized == 0) return false;

        memoizedIsInitialized = 1;
        return true;
    }

    /**
     * Reads fields until readTag returns 0 at end of input or parseUnknownField refuses a tag. For
     * the bytes 0x10 0x05, readTag returns 16, readInt32 yields 5 so distanceBefore_ becomes 5,
     * and the next readTag returns 0, ending the loop.
     */
    private AnimFrameContentListNodeData(CodedInputStream input,
                                         ExtensionRegistryLite extensionRegistry)
                                         throws InvalidProtocolBufferException {
        this();
        // A null registry fails here with NullPointerException before any bytes are read.
        Objects.requireNonNull(extensionRegistry);
        // Tags this switch does not know are kept here, so they survive a parse and re-serialise
        // round trip.
        UnknownFieldSet.Builder unknownFields =
            UnknownFieldSet.newBuilder();
        boolean done = false;
        try {
            while (!done) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    default: {
                        // parseUnknownField returns false for an end-group tag, which ends this
                        // message.
                        if (!parseUnknownField(
                                input, unknownFields, extensionRegistry, tag)) {
                            done = true;
                        }
                        break;
                    }
                    // Tag 10 is field 1, a length-delimited nested message.
                    case 10: {
                        net.evretro.paintlib.model.protobuf.AnimFrameContentListData.Builder subBuilder = null;
                        // When field 1 occurs more than once in the input, the later occurrence is
                        // merged into the earlier one instead of replacing it, as protobuf
                        // requires for singular message fields.
                        if (frameContentListData_ != null) {
                            subBuilder = frameContentListData_.toBuilder();
                        }
                        frameContentListData_ =
                            input.readMessage(
                               net.evretro.paintlib.model.protobuf.AnimFrameContentListData.parser(),
                                extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom(frameContentListData_);
                            frameContentListData_ = subBuilder.buildPartial();
                        }

                        break;
                    }
                    case 16: {

                        // A repeated field 2 simply overwrites, so the last value on the wire
                        // wins.
                        distanceBefore_ = input.readInt32();
                        break;
                    }
                }
            }
        }
        catch (com.google.protobuf.InvalidProtocolBufferException e) {
            // Attaches the partly built message so Builder.mergeFrom can still merge the fields
            // read before the error.
            throw e.setUnfinishedMessage(this);
        }
        catch (java.io.IOException e) {
            // Plain I/O errors are wrapped the same way, so callers see one exception type that
            // also carries the partial message.
            throw new com.google.protobuf.InvalidProtocolBufferException(
                e).setUnfinishedMessage(this);
        }
        finally {
            // Runs on success and failure alike, so the partial message attached to an exception
            // also keeps the unknown fields read so far.
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }
    }
    @java.lang.Override
    public FieldAccessorTable
            internalGetFieldAccessorTable() {
        // The accessor table lets reflection-based methods such as setField and clearField reach
        // the two fields; ensureFieldAccessorsInitialized binds it to this class and its Builder
        // on first use.
        return AnimDataOuterClass.internal_static_AnimFrameContentListNodeData_fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        AnimFrameContentListNodeData.class, net.evretro.paintlib.model.protobuf.AnimFrameContentListNodeData.Builder.class);
    }
    @java.lang.Override
    public boolean equals(final java.lang.Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof AnimFrameContentListNodeData)) {
            // Objects of other types are left to the superclass comparison instead of returning
            // false here.
            return super.equals(obj);
        }
        AnimFrameContentListNodeData other = (AnimFrameContentListNodeData) obj;

        // Presence is compared first, so an unset field and an explicitly set empty
        // AnimFrameContentListData are unequal even though both getters return equivalent content.
        if (hasFrameContentListData() != other.hasFrameContentListData()) return false;
        if (hasFrameContentListData()) {
            if (!getFrameContentListData()
                    .equals(other.getFrameContentListData())) return false;
        }
        if (getDistanceBefore()
                != other.getDistanceBefore()) return false;
        // Unknown fields count too: two messages with the same known fields but different extra
        // wire data are not equal.
        if (!unknownFields.equals(other.unknownFields)) return false;
        return true;
    }
    @java.lang.Override
    public int hashCode() {
        // 0 doubles as "not computed", so a hash that really is 0 is recomputed on each call,
        // giving the same result.
        if (memoizedHashCode != 0) {
            return memoizedHashCode;
        }
        // Mixes in the descriptor, then each present field's number and value. With no nested
        // message and distanceBefore 3, and h the value after the descriptor step, the result is
        // 29 * (53 * (37 * h + 2) + 3) + the unknown fields' hash, with int overflow wrapping.
        int hash = 41;
        hash = (19 * hash) + getDescriptor().hashCode();
        if (hasFrameContentListData()) {
            // Field 1 contributes only when present, matching the presence check in equals, so
            // equal messages hash equally.
            hash = (37 * hash) + FRAMECONTENTLISTDATA_FIELD_NUMBER;
            hash = (53 * hash) + getFrameContentListData().hashCode();
        }
        // Field 2 always contributes, since for this field 0 and unset are the same value.
        hash = (37 * hash) + DISTANCEBEFORE_FIELD_NUMBER;
        hash = (53 * hash) + getDistanceBefore();
        hash = (29 * hash) + unknownFields.hashCode();
        memoizedHashCode = hash;
        return hash;
    }

    private static final long serialVersionUID = 0L;
    /**
     * toBuilder treats this instance specially, and Builder.mergeFrom returns at once when handed
     * it.
     */
    private static final AnimFrameContentListNodeData DEFAULT_INSTANCE;
    static {
        DEFAULT_INSTANCE = new AnimFrameContentListNodeData();
    }

    public static net.evretro.paintlib.model.protobuf.AnimFrameContentListNodeData getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }


    /**
     * The only parser; parsePartialFrom runs the stream constructor, and the parseFrom helpers
     * inherited from AbstractParser wrap it.
     */
    private static final Parser<AnimFrameContentListNodeData>
            PARSER = new AbstractParser<AnimFrameContentListNodeData>() {
        @java.lang.Override
        public AnimFrameContentListNodeData parsePartialFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return new AnimFrameContentListNodeData(input, extensionRegistry);
        }
    };

    public static Parser<AnimFrameContentListNodeData> parser() {
        return PARSER;
    }

    @java.lang.Override
    public Parser<AnimFrameContentListNodeData> getParserForType() {
        return PARSER;
    }

    @java.lang.Override
    public AnimFrameContentListNodeData getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    @java.lang.Override
    public Object newInstance(
            UnusedPrivateParameter unused) {
        // Creates an empty message with both fields at their defaults; the UnusedPrivateParameter
        // argument limits who can call it.
        return new AnimFrameContentListNodeData();
    }


    /**
     * Used by Builder.buildPartial, which then writes the field values into the new object
     * directly.
     */
    private AnimFrameContentListNodeData(GeneratedMessageV3.Builder<?> builder) {
        super(builder);
    }

    /**
     * Leaves frameContentListData_ null and distanceBefore_ 0; used for DEFAULT_INSTANCE,
     * newInstance and as the first step of the stream constructor.
     */
    private AnimFrameContentListNodeData() {

    }


    @java.lang.Override
    public final UnknownFieldSet getUnknownFields() {
        return this.unknownFields;
    }

    public static net.evretro.paintlib.model.protobuf.AnimFrameContentListNodeData parseFrom(
            java.nio.ByteBuffer data) throws InvalidProtocolBufferException {
        // Throws InvalidProtocolBufferException when the buffer's bytes are not a valid encoding
        // of this message.
        return PARSER.parseFrom(data);
    }

    /**
     * <pre>
     * 关键帧组数据存储，关键帧组内部包含多个关键帧&lt;id&gt;index&lt;/id&gt;
     * </pre>
     *
     * Protobuf type {@code AnimFrameContentListNodeData}
     */
    public static  final class Builder extends
            GeneratedMessageV3.Builder<Builder> implements
            // @@protoc_insertion_point(builder_implements:AnimFrameContentListNodeData)
            AnimFrameContentListNodeDataOrBuilder {

        public static final Descriptors.Descriptor getDescriptor() {
            return AnimDataOuterClass.internal_static_AnimFrameContentListNodeData_descriptor;
        }

        @Override
        public FieldAccessorTable
                internalGetFieldAccessorTable() {
            return AnimDataOuterClass.internal_static_AnimFrameContentListNodeData_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            AnimFrameContentListNodeData.class, net.evretro.paintlib.model.protobuf.AnimFrameContentListNodeData.Builder.class);
        }
        // Construct using net.evretro.paintlib.model.protobuf.AnimFrameContentListNodeData.newBuilder()
        private Builder()  {
            maybeForceBuilderInitialization();
        }

        private Builder(
                BuilderParent parent) {
            // The parent is notified through onChanged when this builder is nested inside another
            // message's builder.
            super(parent);
            maybeForceBuilderInitialization();
        }
        private void maybeForceBuilderInitialization() {
            if (com.google.protobuf.GeneratedMessageV3
                    .alwaysUseFieldBuilders) {
            }
        }
        @java.lang.Override
        public Builder clear() {
            // Also drops the nested field builder instead of clearing it, so a builder handed out
            // earlier by getFrameContentListDataBuilder no longer affects this one.
            super.clear();
            if (frameContentListDataBuilder_ == null) {
                frameContentListData_ = null;
            } else {
                frameContentListData_ = null;
                frameContentListDataBuilder_ = null;
            }
            distanceBefore_ = 0;

            return this;
        }

        @java.lang.Override
        public Descriptors.Descriptor
                getDescriptorForType() {
            return AnimDataOuterClass.internal_static_AnimFrameContentListNodeData_descriptor;
        }

        @java.lang.Override
        public net.evretro.paintlib.model.protobuf.AnimFrameContentListNodeData getDefaultInstanceForType() {
            return net.evretro.paintlib.model.protobuf.AnimFrameContentListNodeData.getDefaultInstance();
        }

        @java.lang.Override
        public net.evretro.paintlib.model.protobuf.AnimFrameContentListNodeData build() {
            net.evretro.paintlib.model.protobuf.AnimFrameContentListNodeData result = buildPartial();
            // The Builder's isInitialized always returns true, so this check never throws and
            // build returns the same as buildPartial.
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        @java.lang.Override
        public net.evretro.paintlib.model.protobuf.AnimFrameContentListNodeData buildPartial() {
            // Copies the current state into a new message; with a nested field builder in use, its
            // build() snapshot is taken, otherwise the stored reference. distanceBefore_ is copied
            // by value, so later setDistanceBefore calls leave the returned message unchanged.
            net.evretro.paintlib.model.protobuf.AnimFrameContentListNodeData result = new net.evretro.paintlib.model.protobuf.AnimFrameContentListNodeData(this);
            if (frameContentListDataBuilder_ == null) {
                result.frameContentListData_ = frameContentListData_;
            } else {
                result.frameContentListData_ = frameContentListDataBuilder_.build();
            }
            result.distanceBefore_ = distanceBefore_;
            onBuilt();
            return result;
        }

        @java.lang.Override
        public Builder clone() {
            return super.clone();
        }
        @java.lang.Override
        public Builder setField(
                Descriptors.FieldDescriptor field,
                Object value) {
            return super.setField(field, value);
        }
        @java.lang.Override
        public Builder clearField(
                Descriptors.FieldDescriptor field) {
            return super.clearField(field);
        }
        @java.lang.Override
        public Builder clearOneof(
                Descriptors.OneofDescriptor oneof) {
            return super.clearOneof(oneof);
        }
        @java.lang.Override
        public Builder setRepeatedField(
                Descriptors.FieldDescriptor field,
                int index, Object value) {
            return super.setRepeatedField(field, index, value);
        }
        @java.lang.Override
        public Builder addRepeatedField(
                Descriptors.FieldDescriptor field,
                Object value) {
            return super.addRepeatedField(field, value);
        }
        @java.lang.Override
        public Builder mergeFrom(com.google.protobuf.Message other) {
            // The same message type takes the field-by-field merge below; any other Message falls
            // back to the superclass's reflection-based merge.
            if (other instanceof net.evretro.paintlib.model.protobuf.AnimFrameContentListNodeData) {
                return mergeFrom((net.evretro.paintlib.model.protobuf.AnimFrameContentListNodeData)other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        public Builder mergeFrom(net.evretro.paintlib.model.protobuf.AnimFrameContentListNodeData other) {
            // Merging the default instance would change nothing, so it returns early without
            // calling onChanged.
            if (other == net.evretro.paintlib.model.protobuf.AnimFrameContentListNodeData.getDefaultInstance()) return this;
            if (other.hasFrameContentListData()) {
                // The nested message is merged, not replaced: fields set in other overwrite, the
                // rest keep their current values.
                mergeFrameContentListData(other.getFrameContentListData());
            }
            // Only a nonzero value is copied: a builder at 7 merged with 0 stays 7, while merged
            // with 4 it becomes 4.
            if (other.getDistanceBefore() != 0) {
                setDistanceBefore(other.getDistanceBefore());
            }
            this.mergeUnknownFields(other.unknownFields);
            onChanged();
            return this;
        }

        @java.lang.Override
        public final boolean isInitialized() {
            return true;
        }

        @java.lang.Override
        public Builder mergeFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            // Parses a whole message, then merges it in the finally block; on a parse error the
            // partial message from getUnfinishedMessage is merged before the exception propagates.
            net.evretro.paintlib.model.protobuf.AnimFrameContentListNodeData parsedMessage = null;
            try {
                parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                parsedMessage = (net.evretro.paintlib.model.protobuf.AnimFrameContentListNodeData) e.getUnfinishedMessage();
                // unwrapIOException returns the wrapped IOException when the failure came from
                // I/O, otherwise the protobuf exception itself.
                throw e.unwrapIOException();
            } finally {
                if (parsedMessage != null) {
                    mergeFrom(parsedMessage);
                }
            }
            return this;
        }


        /**
         * At most one of these two fields holds the value: once
         * getFrameContentListDataFieldBuilder creates the field builder, frameContentListData_ is
         * nulled and each accessor goes through the builder.
         */
        private AnimFrameContentListData frameContentListData_;
        private com.google.protobuf.SingleFieldBuilderV3<
                AnimFrameContentListData, AnimFrameContentListData.Builder, AnimFrameContentListDataOrBuilder> frameContentListDataBuilder_;
        /**
         * <pre>
         * 对应soa中的关键帧组
         * </pre>
         *
         * <code>.AnimFrameContentListData frameContentListData = 1;</code>
         */
        public boolean hasFrameContentListData() {
            // A created field builder counts as present even if nothing was set in it, so calling
            // getFrameContentListDataBuilder makes this return true.
            return frameContentListDataBuilder_ != null || frameContentListData_ != null;
        }
        /**
         * <pre>
         * 对应soa中的关键帧组
         * </pre>
         *
         * <code>.AnimFrameContentListData frameContentListData = 1;</code>
         */
        public AnimFrameContentListData getFrameContentListData() {
            if (frameContentListDataBuilder_ == null) {
                // Without a field builder this returns the stored message, or the default instance
                // when unset.
                return frameContentListData_ == null ? net.evretro.paintlib.model.protobuf.AnimFrameContentListData.getDefaultInstance() : frameContentListData_;
            } else {
                return frameContentListDataBuilder_.getMessage();
            }
        }
        /**
         * <pre>
         * 对应soa中的关键帧组
         * </pre>
         *
         * <code>.AnimFrameContentListData frameContentListData = 1;</code>
         */
        public Builder setFrameContentListData(AnimFrameContentListData value) {
            if (frameContentListDataBuilder_ == null) {
                // On the direct path a null value fails here; with a field builder in use,
                // setMessage receives the value instead.
                Objects.requireNonNull(value);
                frameContentListData_ = value;
                onChanged();
            } else {
                frameContentListDataBuilder_.setMessage(value);
            }

            return this;
        }
        /**
         * <pre>
         * 对应soa中的关键帧组
         * </pre>
         *
         * <code>.AnimFrameContentListData frameContentListData = 1;</code>
         */
        public Builder setFrameContentListData(
               AnimFrameContentListData.Builder builderForValue) {
            if (frameContentListDataBuilder_ == null) {
                // build() takes a snapshot, so later edits to builderForValue are not seen by this
                // builder.
                frameContentListData_ = builderForValue.build();
                onChanged();
            } else {
                frameContentListDataBuilder_.setMessage(builderForValue.build());
            }

            return this;
        }
        /**
         * <pre>
         * 对应soa中的关键帧组
         * </pre>
         *
         * <code>.AnimFrameContentListData frameContentListData = 1;</code>
         */
        public Builder mergeFrameContentListData(AnimFrameContentListData value) {
            if (frameContentListDataBuilder_ == null) {
                if (frameContentListData_ != null) {
                    // With an existing value, a merged copy replaces it; with none, value is
                    // stored as it is.
                    frameContentListData_ =
                        AnimFrameContentListData.newBuilder(frameContentListData_).mergeFrom(value).buildPartial();
                } else {
                    frameContentListData_ = value;
                }
                onChanged();
            } else {
                frameContentListDataBuilder_.mergeFrom(value);
            }

            return this;
        }
        /**
         * <pre>
         * 对应soa中的关键帧组
         * </pre>
         *
         * <code>.AnimFrameContentListData frameContentListData = 1;</code>
         */
        public Builder clearFrameContentListData() {
            if (frameContentListDataBuilder_ == null) {
                // Nulling the value makes hasFrameContentListData return false; in the else branch
                // the detached field builder stops updating this builder.
                frameContentListData_ = null;
                onChanged();
            } else {
                frameContentListData_ = null;
                frameContentListDataBuilder_ = null;
            }

            return this;
        }
        /**
         * <pre>
         * 对应soa中的关键帧组
         * </pre>
         *
         * <code>.AnimFrameContentListData frameContentListData = 1;</code>
         */
        public AnimFrameContentListData.Builder getFrameContentListDataBuilder() {

            // Switches this field to builder mode and returns a mutable nested builder whose edits
            // show in this builder's getters and in later buildPartial results.
            onChanged();
            return getFrameContentListDataFieldBuilder().getBuilder();
        }
        /**
         * <pre>
         * 对应soa中的关键帧组
         * </pre>
         *
         * <code>.AnimFrameContentListData frameContentListData = 1;</code>
         */
        public AnimFrameContentListDataOrBuilder getFrameContentListDataOrBuilder() {
            if (frameContentListDataBuilder_ != null) {
                // With a field builder in use, returns its current view, which may be a builder
                // rather than a built message.
                return frameContentListDataBuilder_.getMessageOrBuilder();
            } else {
                return frameContentListData_ == null ?
                        net.evretro.paintlib.model.protobuf.AnimFrameContentListData.getDefaultInstance() : frameContentListData_;
            }
        }
        /**
         * <pre>
         * 对应soa中的关键帧组
         * </pre>
         *
         * <code>.AnimFrameContentListData frameContentListData = 1;</code>
         */
        private com.google.protobuf.SingleFieldBuilderV3<
                AnimFrameContentListData, AnimFrameContentListData.Builder, AnimFrameContentListDataOrBuilder>
                getFrameContentListDataFieldBuilder() {
            if (frameContentListDataBuilder_ == null) {
                // Created on first use, seeded with the current value or the default instance,
                // with this builder as parent so nested edits call back through
                // getParentForChildren; isClean passes on whether this builder already has
                // unreported changes.
                frameContentListDataBuilder_ = new com.google.protobuf.SingleFieldBuilderV3<
                        AnimFrameContentListData, AnimFrameContentListData.Builder, AnimFrameContentListDataOrBuilder>(
                        getFrameContentListData(),
                        getParentForChildren(),
                        isClean());
                // Ownership moves to the field builder; nulling the plain field keeps a single
                // holder of the value.
                frameContentListData_ = null;
            }
            return frameContentListDataBuilder_;
        }


        /**
         * Mirrors the message field; 0 means unset.
         */
        private int distanceBefore_;
        @java.lang.Override
        public int getDistanceBefore() {
            return distanceBefore_;
        }
        /**
         * <pre>
         * 类似于soa layers中的distanceBefore字段,
         * 记录当前组和上一级之间的距离
         * </pre>
         *
         * <code>int32 distanceBefore = 2;</code>
         */
        public Builder setDistanceBefore(int value) {
            
            // Any int is accepted, negatives included; there is no range check.
            distanceBefore_ = value;
            onChanged();
            return this;
        }
        /**
         * <pre>
         * 类似于soa layers中的distanceBefore字段,
         * 记录当前组和上一级之间的距离
         * </pre>
         *
         * <code>int32 distanceBefore = 2;</code>
         */
        public Builder clearDistanceBefore() {

            // Back to 0, which writeTo then omits exactly as if it had never been set.
            distanceBefore_ = 0;
            onChanged();
            return this;
        }
        @java.lang.Override
        public final Builder setUnknownFields(
                final UnknownFieldSet unknownFields) {
            // Overridden only to return this Builder type for chaining; the superclass does the
            // work.
            return super.setUnknownFields(unknownFields);
        }

        @java.lang.Override
        public final Builder mergeUnknownFields(
                final UnknownFieldSet unknownFields) {
            return super.mergeUnknownFields(unknownFields);
        }

    }




    @java.lang.Override
    public void writeTo(CodedOutputStream output)
                        throws IOException {
        // Writes fields in field-number order, skipping an unset nested message and a zero
        // distanceBefore, then the stored unknown fields. With no nested message and
        // distanceBefore 5 the known part is the two bytes 0x10 0x05.
        if (frameContentListData_ != null) {
            output.writeMessage(1, getFrameContentListData());
        }
        if (distanceBefore_ != 0) {
            output.writeInt32(2, distanceBefore_);
        }
        unknownFields.writeTo(output);
    }

    @java.lang.Override
    public int getSerializedSize() {
        // The cache in memoizedSize uses -1 for "not computed"; it stays valid because fields do
        // not change after construction.
        int size = memoizedSize;
        if (size != -1) return size;

        size = 0;
        // Applies the same skip conditions as writeTo so the size matches the bytes written;
        // distanceBefore 5 adds computeInt32Size(2, 5) = 2, one tag byte and one varint byte.
        if (frameContentListData_ != null) {
            size += CodedOutputStream
                    .computeMessageSize(1, getFrameContentListData());
        }
        if (distanceBefore_ != 0) {
            size += CodedOutputStream
                    .computeInt32Size(2, distanceBefore_);
        }
        size += unknownFields.getSerializedSize();
        memoizedSize = size;
        return size;
    }


    public static net.evretro.paintlib.model.protobuf.AnimFrameContentListNodeData parseFrom(
            java.nio.ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static net.evretro.paintlib.model.protobuf.AnimFrameContentListNodeData parseFrom(
            ByteString data)
                    throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static net.evretro.paintlib.model.protobuf.AnimFrameContentListNodeData parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static net.evretro.paintlib.model.protobuf.AnimFrameContentListNodeData parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static net.evretro.paintlib.model.protobuf.AnimFrameContentListNodeData parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static net.evretro.paintlib.model.protobuf.AnimFrameContentListNodeData parseFrom(
            InputStream input)
                    throws IOException {
        // Reads to the end of the stream; parseWithIOException reports I/O failures as IOException
        // rather than as InvalidProtocolBufferException.
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }
    public static net.evretro.paintlib.model.protobuf.AnimFrameContentListNodeData parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
                    throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }

    public static net.evretro.paintlib.model.protobuf.AnimFrameContentListNodeData parseDelimitedFrom(InputStream input)
                    throws IOException {
        // Reads a varint length prefix first and then exactly that many bytes, so several messages
        // can be read back to back from one stream.
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input);
    }

    public static net.evretro.paintlib.model.protobuf.AnimFrameContentListNodeData parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
                    throws IOException {
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }
    public static net.evretro.paintlib.model.protobuf.AnimFrameContentListNodeData parseFrom(
            CodedInputStream input)
                    throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }
    public static net.evretro.paintlib.model.protobuf.AnimFrameContentListNodeData parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
                    throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }

    @java.lang.Override
    public Builder newBuilderForType() { return newBuilder(); }
    public static Builder newBuilder() {
        // Starts from the default instance, which toBuilder turns into a fresh empty Builder.
        return DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(net.evretro.paintlib.model.protobuf.AnimFrameContentListNodeData prototype) {
        // Copies prototype into an empty builder through mergeFrom, so a zero distanceBefore and
        // an unset nested message stay at their defaults.
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }
    @java.lang.Override
    public Builder toBuilder() {
        // The default instance gets a fresh builder without a merge; any other message is copied
        // into a new builder through mergeFrom.
        return this == DEFAULT_INSTANCE
                ? new Builder() : new Builder().mergeFrom(this);
    }

    @java.lang.Override
    public Builder newBuilderForType(
            BuilderParent parent) {
        // The parent variant is used when this message sits inside another message's builder, so
        // edits here are reported to that builder.
        Builder builder = new Builder(parent);
        return builder;
    }

}
