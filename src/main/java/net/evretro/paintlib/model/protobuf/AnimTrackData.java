/*
 * Defines a protocol-buffer message and its mutable Builder. The message has ten numbered fields:
 * three strings, four 32-bit integers, a boolean, a float and a repeated list of
 * AnimFrameContentListNodeData messages. Bytes enter through PARSER, which runs the private stream
 * constructor to fill fields directly. Code that assembles a value uses Builder setters and then
 * buildPartial, which copies the builder's fields into a new instance. String fields are held as
 * either String or ByteString and converted lazily in whichever direction is asked for, caching
 * the result. Serialized size, hash code and the initialization check are computed once per
 * instance and memoized.
 */
package net.evretro.paintlib.model.protobuf;

import com.google.protobuf.AbstractMessage;
import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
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

/**
 * After construction, the only writes to an instance are the lazy String/ByteString caching in the
 * string getters and the memoized size, hash and initialization values. Unknown fields read during
 * parsing are kept, written back out after the known fields, and take part in equals and hashCode.
 */
public final class AnimTrackData extends GeneratedMessageV3 implements AnimTrackDataOrBuilder {
    private static final long serialVersionUID = 0L;

    /**
     * These are field numbers on the wire. The parse switch's tags are these numbers shifted left
     * by three and ORed with the wire type; for example, field 1 as length-delimited (type 2)
     * gives 1<<3|2 = 10.
     */
    public static final int ID_FIELD_NUMBER = 1;

    public static final int KEY_FIELD_NUMBER = 2;

    public static final int USERID_FIELD_NUMBER = 3;

    public static final int TRACKNUMBER_FIELD_NUMBER = 4;

    public static final int TITLE_FIELD_NUMBER = 5;

    public static final int LAYERTAGCOLOR_FIELD_NUMBER = 6;

    public static final int ISENABLE_FIELD_NUMBER = 7;

    public static final int FRAMECONTENTLISTNODES_FIELD_NUMBER = 8;

    public static final int ACTIVEFRAMECONTENTLISTID_FIELD_NUMBER = 9;

    public static final int ALPHA_FIELD_NUMBER = 10;

    /**
     * Holds either a String or a ByteString for field 1; volatile, so a conversion cached by one
     * thread's getter is published to others. Both forms hold the same text, and the getters swap
     * between them on demand.
     */
    private volatile Object id_;

    private int key_;

    private int userId_;

    private int trackNumber_;

    private volatile Object title_;

    private int layerTagColor_;

    private boolean isEnable_;

    /**
     * The list getters return this list object itself. The parsing constructor wraps it
     * unmodifiable whenever it built its own ArrayList, and the no-argument constructor sets it to
     * Collections.emptyList().
     */
    private List<AnimFrameContentListNodeData> frameContentListNodes_;

    private volatile Object activeFrameContentListId_;

    /**
     * Sent with wire type 5, a fixed four bytes, unlike the int32 fields, which are varints.
     */
    private float alpha_;

    /**
     * Tri-state cache for isInitialized: -1 means not yet computed, 1 true, 0 false.
     */
    private byte memoizedIsInitialized = -1;

    /**
     * Used by buildPartial, which assigns every field right after this call, so until then the
     * string fields and the list are still null.
     */
    private AnimTrackData(GeneratedMessageV3.Builder<?> builder) {
        super(builder);
    }

    /**
     * Gives the string fields empty text and the list an empty list so a fresh instance reads as
     * all-default; numeric fields keep Java's zero and false. DEFAULT_INSTANCE and the parsing
     * constructor both start from here.
     */
    private AnimTrackData() {
        this.id_ = "";
        this.title_ = "";
        this.frameContentListNodes_ = Collections.emptyList();
        this.activeFrameContentListId_ = "";
    }

    /**
     * Returns a new all-default instance, distinct from DEFAULT_INSTANCE.
     */
    public Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unused) {
        return new AnimTrackData();
    }

    public final UnknownFieldSet getUnknownFields() {
        return this.unknownFields;
    }

    /**
     * Reads tag/value pairs until end of input (tag 0) or until parseUnknownField reports an
     * end-group tag. A scalar or string field that appears more than once is simply overwritten,
     * so the last occurrence wins.
     */
    private AnimTrackData(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        this();
        Objects.requireNonNull(extensionRegistry);
        // Bit 0 records that frameContentListNodes_ has been swapped from the shared empty list to
        // a private ArrayList. This allocates the list once, on the first node, and marks that the
        // finally block must wrap it.
        int mutable_bitField0_ = 0;
        UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
        try {
            boolean done = false;
            while (!done) {
                int tag = input
                        .readTag();
                // Tags combine field number and wire type. Tag 16 is field 2 as a varint (2<<3|0),
                // and tag 85 is field 10 with wire type 5 (10<<3|5 = 85), a fixed four-byte float.
                switch (tag) {
                    case 0:
                        done = true;
                        continue;
                    // readStringRequireUtf8 fails the parse on invalid UTF-8 and returns a decoded
                    // String, so a freshly parsed message holds its strings in String form.
                    case 10:
                        this.id_ = input
                                .readStringRequireUtf8();
                        continue;
                    case 16:
                        this.key_ = input
                                .readInt32();
                        continue;
                    case 24:
                        this.userId_ = input
                                .readInt32();
                        continue;
                    case 32:
                        this.trackNumber_ = input
                                .readInt32();
                        continue;
                    case 42:
                        this.title_ = input
                                .readStringRequireUtf8();
                        continue;
                    case 48:
                        this.layerTagColor_ = input
                                .readInt32();
                        continue;
                    case 56:
                        this.isEnable_ = input
                                .readBool();
                        continue;
                    // Each tag-66 entry (field 8, length-delimited) is one nested message,
                    // appended in wire order. The field may appear any number of times, and each
                    // occurrence adds one node.
                    case 66:
                        if ((mutable_bitField0_ & 0x1) == 0) {
                            this.frameContentListNodes_ = new ArrayList<>();
                            mutable_bitField0_ |= 0x1;
                        }
                        this.frameContentListNodes_.add(input
                                .readMessage(AnimFrameContentListNodeData.parser(), extensionRegistry));
                        continue;
                    case 74:
                        this.activeFrameContentListId_ = input
                                .readStringRequireUtf8();
                        continue;
                    case 85:
                        this.alpha_ = input
                                .readFloat();
                        continue;
                }
                // Any other tag is stored in unknownFields, including a known field number
                // arriving with an unexpected wire type, because the switch matches the full tag.
                // A false return from parseUnknownField means an end-group tag, which ends this
                // message.
                if (!parseUnknownField(input, unknownFields, extensionRegistry, tag))
                    done = true;
            }
        } catch (InvalidProtocolBufferException e) {
            // Attaching the partially filled instance lets callers such as Builder.mergeFrom keep
            // whatever was read before the failure.
            throw e
                    .setUnfinishedMessage(this);
        } catch (IOException e) {
            // Plain I/O failures are wrapped, so every failure leaves this constructor as an
            // InvalidProtocolBufferException carrying the partial message.
            throw (new InvalidProtocolBufferException(e))
                    .setUnfinishedMessage(this);
        } finally {
            // Runs on success and failure alike, so even a partial message exposes an unmodifiable
            // node list and a built unknown-field set.
            if ((mutable_bitField0_ & 0x1) != 0)
                this.frameContentListNodes_ = Collections.unmodifiableList(this.frameContentListNodes_);
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }
    }

    /**
     * The schema comes from AnimDataOuterClass; reflective operations such as Builder.setField
     * resolve fields through it.
     */
    public static final Descriptors.Descriptor getDescriptor() {
        return AnimDataOuterClass.internal_static_AnimTrackData_descriptor;
    }

    /**
     * ensureFieldAccessorsInitialized binds the reflective accessors to this class and its Builder
     * on first use and reuses them afterwards.
     */
    public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
        return AnimDataOuterClass.internal_static_AnimTrackData_fieldAccessorTable
                .ensureFieldAccessorsInitialized(AnimTrackData.class, Builder.class);
    }

    /**
     * Decodes a ByteString once and caches the resulting String, so later calls skip decoding. The
     * field stays in String form until getIdBytes converts it back.
     */
    public String getId() {
        Object ref = this.id_;
        if (ref instanceof String)
            return (String) ref;
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        this.id_ = s;
        return s;
    }

    /**
     * Mirror of getId: encodes to UTF-8 once and caches the ByteString. writeTo and
     * getSerializedSize call this, so serializing leaves the field in byte form.
     */
    public ByteString getIdBytes() {
        Object ref = this.id_;
        if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String) ref);
            this.id_ = b;
            return b;
        }
        return (ByteString) ref;
    }

    public int getKey() {
        return this.key_;
    }

    public int getUserId() {
        return this.userId_;
    }

    public int getTrackNumber() {
        return this.trackNumber_;
    }

    public String getTitle() {
        Object ref = this.title_;
        if (ref instanceof String)
            return (String) ref;
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        this.title_ = s;
        return s;
    }

    public ByteString getTitleBytes() {
        Object ref = this.title_;
        if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String) ref);
            this.title_ = b;
            return b;
        }
        return (ByteString) ref;
    }

    public int getLayerTagColor() {
        return this.layerTagColor_;
    }

    public boolean getIsEnable() {
        return this.isEnable_;
    }

    /**
     * Returns the stored list itself; the OrBuilder view below is the same object under a looser
     * element type.
     */
    public List<AnimFrameContentListNodeData> getFrameContentListNodesList() {
        return this.frameContentListNodes_;
    }

    public List<? extends AnimFrameContentListNodeDataOrBuilder> getFrameContentListNodesOrBuilderList() {
        return this.frameContentListNodes_;
    }

    public int getFrameContentListNodesCount() {
        return this.frameContentListNodes_.size();
    }

    public AnimFrameContentListNodeData getFrameContentListNodes(int index) {
        return this.frameContentListNodes_.get(index);
    }

    public AnimFrameContentListNodeDataOrBuilder getFrameContentListNodesOrBuilder(int index) {
        return this.frameContentListNodes_.get(index);
    }

    public String getActiveFrameContentListId() {
        Object ref = this.activeFrameContentListId_;
        if (ref instanceof String)
            return (String) ref;
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        this.activeFrameContentListId_ = s;
        return s;
    }

    public ByteString getActiveFrameContentListIdBytes() {
        Object ref = this.activeFrameContentListId_;
        if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String) ref);
            this.activeFrameContentListId_ = b;
            return b;
        }
        return (ByteString) ref;
    }

    public float getAlpha() {
        return this.alpha_;
    }

    /**
     * No required fields are checked. The first call stores 1, and every later call returns true
     * from the cache.
     */
    public final boolean isInitialized() {
        byte isInitialized = this.memoizedIsInitialized;
        if (isInitialized == 1)
            return true;
        if (isInitialized == 0)
            return false;
        this.memoizedIsInitialized = 1;
        return true;
    }

    /**
     * Writes fields in ascending number and skips each scalar at its default (0, false, empty
     * text) in the proto3 manner. A message with key 0 therefore produces the same bytes as one
     * whose key was never set. Each node is written as its own tag-8 entry, matching how the
     * parser appends them.
     */
    public void writeTo(CodedOutputStream output) throws IOException {
        // getIdBytes both tests emptiness and caches the bytes in id_, which writeString then
        // reads back without re-encoding.
        if (!getIdBytes().isEmpty())
            GeneratedMessageV3.writeString(output, 1, this.id_);

        if (this.key_ != 0)
            output
                    .writeInt32(2, this.key_);
        if (this.userId_ != 0)
            output
                    .writeInt32(3, this.userId_);
        if (this.trackNumber_ != 0)
            output
                    .writeInt32(4, this.trackNumber_);
        if (!getTitleBytes().isEmpty())
            GeneratedMessageV3.writeString(output, 5, this.title_);
        if (this.layerTagColor_ != 0)
            output
                    .writeInt32(6, this.layerTagColor_);
        if (this.isEnable_)
            output
                    .writeBool(7, this.isEnable_);
        for (int i = 0; i < this.frameContentListNodes_.size(); i++)
            output
                    .writeMessage(8, this.frameContentListNodes_.get(i));
        if (!getActiveFrameContentListIdBytes().isEmpty())
            GeneratedMessageV3.writeString(output, 9, this.activeFrameContentListId_);
        // Skipped only when alpha compares equal to zero. NaN is not equal to 0.0F, so a NaN alpha
        // is written as four bytes.
        if (this.alpha_ != 0.0F)
            output
                    .writeFloat(10, this.alpha_);
        // Unknown fields kept from parsing are re-emitted after all known fields.
        this.unknownFields.writeTo(output);
    }

    /**
     * Must count exactly what writeTo emits under the same conditions, because this value is used
     * as the length prefix when the message is nested. For example, key 300 alone costs one tag
     * byte plus two varint bytes, 3 in total. The result is cached in memoizedSize, where -1 means
     * not computed; caching holds because fields do not change after construction.
     */
    public int getSerializedSize() {
        int size = this.memoizedSize;
        if (size != -1)
            return size;
        size = 0;
        if (!getIdBytes().isEmpty())
            size += GeneratedMessageV3.computeStringSize(1, this.id_);
        if (this.key_ != 0)
            size += CodedOutputStream.computeInt32Size(2, this.key_);
        if (this.userId_ != 0)
            size += CodedOutputStream.computeInt32Size(3, this.userId_);
        if (this.trackNumber_ != 0)
            size += CodedOutputStream.computeInt32Size(4, this.trackNumber_);
        if (!getTitleBytes().isEmpty())
            size += GeneratedMessageV3.computeStringSize(5, this.title_);
        if (this.layerTagColor_ != 0)
            size += CodedOutputStream.computeInt32Size(6, this.layerTagColor_);
        if (this.isEnable_)
            size += CodedOutputStream.computeBoolSize(7, this.isEnable_);
        for (int i = 0; i < this.frameContentListNodes_.size(); i++)
            size += CodedOutputStream
                    .computeMessageSize(8, this.frameContentListNodes_.get(i));
        if (!getActiveFrameContentListIdBytes().isEmpty())
            size += GeneratedMessageV3.computeStringSize(9, this.activeFrameContentListId_);
        if (this.alpha_ != 0.0F)
            size += CodedOutputStream.computeFloatSize(10, this.alpha_);
        size += this.unknownFields.getSerializedSize();
        this.memoizedSize = size;
        return size;
    }

    /**
     * Compares decoded text rather than the stored form, so a String-held field and a
     * ByteString-held field with the same text match. Alpha is compared by bit pattern: NaN equals
     * NaN, while 0.0F and -0.0F differ. Arguments of another type fall through to the superclass
     * comparison.
     */
    public boolean equals(Object obj) {
        if (obj == this)
            return true;
        if (!(obj instanceof AnimTrackData))
            return super.equals(obj);
        AnimTrackData other = (AnimTrackData) obj;
        if (!getId().equals(other.getId()))
            return false;
        if (getKey() != other.getKey())
            return false;
        if (getUserId() != other.getUserId())
            return false;
        if (getTrackNumber() != other.getTrackNumber())
            return false;
        if (!getTitle().equals(other.getTitle()))
            return false;
        if (getLayerTagColor() != other.getLayerTagColor())
            return false;
        if (getIsEnable() != other.getIsEnable())
            return false;
        if (!getFrameContentListNodesList().equals(other.getFrameContentListNodesList()))
            return false;
        if (!getActiveFrameContentListId().equals(other.getActiveFrameContentListId()))
            return false;
        if (Float.floatToIntBits(getAlpha()) != Float.floatToIntBits(other.getAlpha()))
            return false;
        if (!this.unknownFields.equals(other.unknownFields))
            return false;
        return true;
    }

    /**
     * Memoized in memoizedHashCode, where 0 means not computed, so a hash that really comes out as
     * 0 is recomputed on every call. The descriptor is mixed in first. Each field then mixes its
     * number (times 37) and its value (times 53). The node list contributes only when non-empty,
     * and alpha uses its bit pattern to agree with equals.
     */
    public int hashCode() {
        if (this.memoizedHashCode != 0)
            return this.memoizedHashCode;
        int hash = 779;
        hash = 37 * hash + getDescriptor().hashCode();
        hash = 37 * hash + 1;
        hash = 53 * hash + getId().hashCode();
        hash = 37 * hash + 2;
        hash = 53 * hash + getKey();
        hash = 37 * hash + 3;
        hash = 53 * hash + getUserId();
        hash = 37 * hash + 4;
        hash = 53 * hash + getTrackNumber();
        hash = 37 * hash + 5;
        hash = 53 * hash + getTitle().hashCode();
        hash = 37 * hash + 6;
        hash = 53 * hash + getLayerTagColor();
        hash = 37 * hash + 7;
        hash = 53 * hash + Internal.hashBoolean(getIsEnable());
        if (getFrameContentListNodesCount() > 0) {
            hash = 37 * hash + 8;
            hash = 53 * hash + getFrameContentListNodesList().hashCode();
        }
        hash = 37 * hash + 9;
        hash = 53 * hash + getActiveFrameContentListId().hashCode();
        hash = 37 * hash + 10;
        hash = 53 * hash + Float.floatToIntBits(getAlpha());
        hash = 29 * hash + this.unknownFields.hashCode();
        this.memoizedHashCode = hash;
        return hash;
    }

    public static AnimTrackData getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Each static parseFrom delegates to PARSER, which checks initialization after parsing; with
     * no required fields, that check always passes.
     */
    public static AnimTrackData parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static AnimTrackData parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static AnimTrackData parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static AnimTrackData parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static AnimTrackData parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static AnimTrackData parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    /**
     * InputStream variants go through parseWithIOException, so an I/O failure surfaces as the
     * original IOException rather than a wrapped parse error.
     */
    public static AnimTrackData parseFrom(InputStream input) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input);
    }

    public static AnimTrackData parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
    }

    /**
     * Reads a varint length prefix first and then exactly that many bytes, so several messages can
     * follow one another in one stream. Returns null when the stream is already at its end.
     */
    public static AnimTrackData parseDelimitedFrom(InputStream input) throws IOException {
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
    }

    public static AnimTrackData parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }

    public static AnimTrackData parseFrom(CodedInputStream input) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input);
    }

    public static AnimTrackData parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
    }

    public Builder newBuilderForType() {
        return newBuilder();
    }

    /**
     * DEFAULT_INSTANCE.toBuilder() returns a blank Builder without running a merge.
     */
    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    /**
     * Copies the prototype's non-default fields into a blank builder through mergeFrom.
     */
    public static Builder newBuilder(AnimTrackData prototype) {
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    /**
     * For the default instance, a merge would change nothing, so it is skipped. For any other
     * instance the builder receives its non-default fields and shares its node list until the
     * builder's first list mutation.
     */
    public Builder toBuilder() {
        return (this == DEFAULT_INSTANCE) ? new Builder() : (new Builder()).mergeFrom(this);
    }

    /**
     * Creates a builder nested under a parent builder, which is told of changes made through it.
     */
    public Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
        return new Builder(parent);
    }

    public AnimTrackData getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<AnimTrackData> parser() {
        return PARSER;
    }

    public Parser<AnimTrackData> getParserForType() {
        return PARSER;
    }

    /**
     * Declared before PARSER, so static initialization creates the default instance first;
     * getDefaultInstance and the builders' clear methods read it.
     */
    private static final AnimTrackData DEFAULT_INSTANCE = new AnimTrackData();

    /**
     * parsePartialFrom just runs the stream constructor; the partial-message handling described
     * there applies to every parse entry point above.
     */
    private static final Parser<AnimTrackData> PARSER = new AbstractParser<AnimTrackData>() {
        public AnimTrackData parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return new AnimTrackData(input, extensionRegistry);
        }
    };

    /**
     * Mutable accumulator for the same ten fields plus unknown fields, linked to no instance until
     * buildPartial copies its fields out. The node list lives in one of two modes: a plain List
     * while frameContentListNodesBuilder_ is null, or a RepeatedFieldBuilderV3 that owns the
     * elements once nested builders are requested.
     */
    public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements AnimTrackDataOrBuilder {
        /**
         * Only bit 0 is used. It is set while frameContentListNodes_ is a private ArrayList this
         * builder may change in place. It is clear while the list is the shared empty list or a
         * list shared with a built or merged message, which must be copied before any change.
         */
        private int bitField0_;

        private Object id_;

        private int key_;

        private int userId_;

        private int trackNumber_;

        private Object title_;

        private int layerTagColor_;

        private boolean isEnable_;

        private List<AnimFrameContentListNodeData> frameContentListNodes_;

        /**
         * Null until a nested-builder accessor is called. After that it holds the nodes and
         * frameContentListNodes_ is null, so every list method checks this field first.
         */
        private RepeatedFieldBuilderV3<AnimFrameContentListNodeData, AnimFrameContentListNodeData.Builder, AnimFrameContentListNodeDataOrBuilder> frameContentListNodesBuilder_;

        private Object activeFrameContentListId_;

        private float alpha_;

        public static final Descriptors.Descriptor getDescriptor() {
            return AnimDataOuterClass.internal_static_AnimTrackData_descriptor;
        }

        public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return AnimDataOuterClass.internal_static_AnimTrackData_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(AnimTrackData.class, Builder.class);
        }

        /**
         * Both constructors start every field at its default, matching the message's no-argument
         * constructor.
         */
        private Builder() {
            this.id_ = "";
            this.title_ = "";
            this.frameContentListNodes_ = Collections.emptyList();
            this.activeFrameContentListId_ = "";
            maybeForceBuilderInitialization();
        }

        /**
         * super(parent) links this builder to a parent builder, so onChanged notifications reach
         * that parent.
         */
        private Builder(GeneratedMessageV3.BuilderParent parent) {
            super(parent);
            this.id_ = "";
            this.title_ = "";
            this.frameContentListNodes_ = Collections.emptyList();
            this.activeFrameContentListId_ = "";
            maybeForceBuilderInitialization();
        }

        /**
         * Switches to field-builder mode up front only when the library-wide
         * alwaysUseFieldBuilders flag is set; otherwise the plain list is kept until a nested
         * builder is asked for.
         */
        private void maybeForceBuilderInitialization() {
            if (GeneratedMessageV3.alwaysUseFieldBuilders)
                getFrameContentListNodesFieldBuilder();
        }

        /**
         * Resets every field to its default. In list mode the list becomes the shared empty list
         * and bit 0 drops; in field-builder mode the field builder is emptied but kept.
         */
        public Builder clear() {
            super.clear();
            this.id_ = "";
            this.key_ = 0;
            this.userId_ = 0;
            this.trackNumber_ = 0;
            this.title_ = "";
            this.layerTagColor_ = 0;
            this.isEnable_ = false;
            if (this.frameContentListNodesBuilder_ == null) {
                this.frameContentListNodes_ = Collections.emptyList();
                this.bitField0_ &= 0xFFFFFFFE;
            } else {
                this.frameContentListNodesBuilder_.clear();
            }
            this.activeFrameContentListId_ = "";
            this.alpha_ = 0.0F;
            return this;
        }

        public Descriptors.Descriptor getDescriptorForType() {
            return AnimDataOuterClass.internal_static_AnimTrackData_descriptor;
        }

        public AnimTrackData getDefaultInstanceForType() {
            return AnimTrackData.getDefaultInstance();
        }

        /**
         * Differs from buildPartial only by the isInitialized check, which always succeeds because
         * the message has no required fields.
         */
        public AnimTrackData build() {
            AnimTrackData result = buildPartial();
            if (!result.isInitialized())
                throw AbstractMessage.Builder.newUninitializedMessageException(result);
            return result;
        }

        /**
         * Copies each field by reference, including whichever String or ByteString form each
         * string field currently has.
         */
        public AnimTrackData buildPartial() {
            AnimTrackData result = new AnimTrackData(this);
            result.id_ = this.id_;
            result.key_ = this.key_;
            result.userId_ = this.userId_;
            result.trackNumber_ = this.trackNumber_;
            result.title_ = this.title_;
            result.layerTagColor_ = this.layerTagColor_;
            result.isEnable_ = this.isEnable_;
            if (this.frameContentListNodesBuilder_ == null) {
                // Freezing the list and clearing bit 0 hands the same list object to the result
                // without copying. The next builder mutation sees bit 0 clear and copies the list
                // first, so the built message is not changed afterwards.
                if ((this.bitField0_ & 0x1) != 0) {
                    this.frameContentListNodes_ = Collections.unmodifiableList(this.frameContentListNodes_);
                    this.bitField0_ &= 0xFFFFFFFE;
                }
                result.frameContentListNodes_ = this.frameContentListNodes_;
            } else {
                // In field-builder mode the field builder produces the list of built node
                // messages.
                result.frameContentListNodes_ = this.frameContentListNodesBuilder_.build();
            }
            result.activeFrameContentListId_ = this.activeFrameContentListId_;
            result.alpha_ = this.alpha_;
            onBuilt();
            return result;
        }

        public Builder clone() {
            return super.clone();
        }

        /**
         * These reflective methods delegate to the base builder and only narrow the return type to
         * this Builder for chaining.
         */
        public Builder setField(Descriptors.FieldDescriptor field, Object value) {
            return super.setField(field, value);
        }

        public Builder clearField(Descriptors.FieldDescriptor field) {
            return super.clearField(field);
        }

        public Builder clearOneof(Descriptors.OneofDescriptor oneof) {
            return super.clearOneof(oneof);
        }

        public Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
            return super.setRepeatedField(field, index, value);
        }

        public Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
            return super.addRepeatedField(field, value);
        }

        /**
         * Dispatches to the typed merge when the argument is an AnimTrackData; other message types
         * fall back to the superclass's reflective merge.
         */
        public Builder mergeFrom(Message other) {
            if (other instanceof AnimTrackData)
                return mergeFrom((AnimTrackData) other);
            super.mergeFrom(other);
            return this;
        }

        /**
         * Merges in the proto3 manner. Each scalar or string in other overwrites this builder's
         * value only when other's value is non-default, so a merge cannot reset a field to 0 or
         * empty. Nodes are appended after the existing ones. Example: this builder has key 5 and
         * title "a", other has key 0 and title "b"; the result has key 5 and title "b".
         */
        public Builder mergeFrom(AnimTrackData other) {
            // Compares by identity: merging the shared default instance would change nothing, so
            // it returns at once.
            if (other == AnimTrackData.getDefaultInstance())
                return this;
            // After getId tests emptiness, the raw id_ reference is copied in whichever form it
            // holds, avoiding a second conversion.
            if (!other.getId().isEmpty()) {
                this.id_ = other.id_;
                onChanged();
            }
            if (other.getKey() != 0)
                setKey(other
                        .getKey());
            if (other.getUserId() != 0)
                setUserId(other
                        .getUserId());
            if (other
                    .getTrackNumber() != 0
                    )
                setTrackNumber(other
                        .getTrackNumber());
            if (!other.getTitle().isEmpty()) {
                this.title_ = other.title_;
                onChanged();
            }
            if (other
                    .getLayerTagColor() != 0
                    )
                setLayerTagColor(other
                        .getLayerTagColor());
            if (other.getIsEnable())
                setIsEnable(other
                        .getIsEnable());
            // In list mode, an empty builder list simply adopts other's unmodifiable list with bit
            // 0 clear. A non-empty list is first made private and then extended; for example,
            // builder [A] merged with other [B, C] gives [A, B, C].
            if (this.frameContentListNodesBuilder_ == null) {
                if (!other.frameContentListNodes_.isEmpty()) {
                    if (this.frameContentListNodes_.isEmpty()) {
                        this.frameContentListNodes_ = other.frameContentListNodes_;
                        this.bitField0_ &= 0xFFFFFFFE;
                    } else {
                        ensureFrameContentListNodesIsMutable();
                        this.frameContentListNodes_.addAll(other.frameContentListNodes_);
                    }
                    onChanged();
                }
            } else if (!other.frameContentListNodes_.isEmpty()) {
                // An empty field builder is discarded so other's list can be adopted without
                // copying. It is re-created at once only if the global flag demands field
                // builders.
                if (this.frameContentListNodesBuilder_.isEmpty()) {
                    this.frameContentListNodesBuilder_.dispose();
                    this.frameContentListNodesBuilder_ = null;
                    this.frameContentListNodes_ = other.frameContentListNodes_;
                    this.bitField0_ &= 0xFFFFFFFE;
                    this.frameContentListNodesBuilder_ = GeneratedMessageV3.alwaysUseFieldBuilders ? getFrameContentListNodesFieldBuilder() : null;
                } else {
                    this.frameContentListNodesBuilder_.addAllMessages(other.frameContentListNodes_);
                }
            }
            if (!other.getActiveFrameContentListId().isEmpty()) {
                this.activeFrameContentListId_ = other.activeFrameContentListId_;
                onChanged();
            }
            if (other
                    .getAlpha() != 0.0F)
                setAlpha(other
                        .getAlpha());
            // Unknown fields from other are merged in too, and onChanged fires even when no known
            // field changed.
            mergeUnknownFields(other.unknownFields);
            onChanged();
            return this;
        }

        /**
         * Always true, because the message declares no required fields.
         */
        public final boolean isInitialized() {
            return true;
        }

        /**
         * Parses a whole message and merges it into this builder. On a parse error, the finally
         * block still merges the partial message before the exception propagates, so fields read
         * before the failure are kept. unwrapIOException rethrows a wrapped I/O failure as its
         * original IOException.
         */
        public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            AnimTrackData parsedMessage = null;
            try {
                parsedMessage = (AnimTrackData) AnimTrackData.PARSER
                        .parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                parsedMessage = (AnimTrackData) e
                        .getUnfinishedMessage();
                throw e.unwrapIOException();
            } finally {
                if (parsedMessage != null)
                    mergeFrom(parsedMessage);
            }
            return this;
        }

        /**
         * Same lazy String/ByteString caching as the message's getters, applied to the builder's
         * own copy of the field.
         */
        public String getId() {
            Object ref = this.id_;
            if (!(ref instanceof String)) {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                this.id_ = s;
                return s;
            }
            return (String) ref;
        }

        public ByteString getIdBytes() {
            Object ref = this.id_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.id_ = b;
                return b;
            }
            return (ByteString) ref;
        }

        /**
         * Rejects null. Any String is accepted here, whereas setIdBytes also checks that the bytes
         * are valid UTF-8.
         */
        public Builder setId(String value) {
            if (value == null)
                throw new NullPointerException();
            this.id_ = value;
            onChanged();
            return this;
        }

        /**
         * Resets to the default instance's id, which is the empty text set by its constructor.
         */
        public Builder clearId() {
            this.id_ = AnimTrackData.getDefaultInstance().getId();
            onChanged();
            return this;
        }

        /**
         * Bytes that are not valid UTF-8 are rejected, so the field holds only decodable text. The
         * bytes are stored as they are, and getId decodes them lazily.
         */
        public Builder setIdBytes(ByteString value) {
            if (value == null)
                throw new NullPointerException();
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.id_ = value;
            onChanged();
            return this;
        }

        public int getKey() {
            return this.key_;
        }

        /**
         * Like the other setters, this calls onChanged so a parent builder holding this one is
         * told of the change. Any int, including 0, is accepted, but 0 is not written on the wire.
         */
        public Builder setKey(int value) {
            this.key_ = value;
            onChanged();
            return this;
        }

        public Builder clearKey() {
            this.key_ = 0;
            onChanged();
            return this;
        }

        public int getUserId() {
            return this.userId_;
        }

        public Builder setUserId(int value) {
            this.userId_ = value;
            onChanged();
            return this;
        }

        public Builder clearUserId() {
            this.userId_ = 0;
            onChanged();
            return this;
        }

        public int getTrackNumber() {
            return this.trackNumber_;
        }

        public Builder setTrackNumber(int value) {
            this.trackNumber_ = value;
            onChanged();
            return this;
        }

        public Builder clearTrackNumber() {
            this.trackNumber_ = 0;
            onChanged();
            return this;
        }

        public String getTitle() {
            Object ref = this.title_;
            if (!(ref instanceof String)) {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                this.title_ = s;
                return s;
            }
            return (String) ref;
        }

        public ByteString getTitleBytes() {
            Object ref = this.title_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.title_ = b;
                return b;
            }
            return (ByteString) ref;
        }

        public Builder setTitle(String value) {
            if (value == null)
                throw new NullPointerException();
            this.title_ = value;
            onChanged();
            return this;
        }

        public Builder clearTitle() {
            this.title_ = AnimTrackData.getDefaultInstance().getTitle();
            onChanged();
            return this;
        }

        public Builder setTitleBytes(ByteString value) {
            if (value == null)
                throw new NullPointerException();
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.title_ = value;
            onChanged();
            return this;
        }

        public int getLayerTagColor() {
            return this.layerTagColor_;
        }

        public Builder setLayerTagColor(int value) {
            this.layerTagColor_ = value;
            onChanged();
            return this;
        }

        public Builder clearLayerTagColor() {
            this.layerTagColor_ = 0;
            onChanged();
            return this;
        }

        public boolean getIsEnable() {
            return this.isEnable_;
        }

        public Builder setIsEnable(boolean value) {
            this.isEnable_ = value;
            onChanged();
            return this;
        }

        public Builder clearIsEnable() {
            this.isEnable_ = false;
            onChanged();
            return this;
        }

        /**
         * Copy-on-write guard. When bit 0 is clear, the current list may be shared: the empty
         * default, a list handed out by buildPartial, or one adopted in mergeFrom. It is therefore
         * copied into a new ArrayList before any in-place change.
         */
        private void ensureFrameContentListNodesIsMutable() {
            if ((this.bitField0_ & 0x1) == 0) {
                this.frameContentListNodes_ = new ArrayList<>(this.frameContentListNodes_);
                this.bitField0_ |= 0x1;
            }
        }

        /**
         * In list mode the list is wrapped read-only, so callers cannot alter the builder's
         * storage through it; in field-builder mode the field builder supplies the message list.
         */
        public List<AnimFrameContentListNodeData> getFrameContentListNodesList() {
            if (this.frameContentListNodesBuilder_ == null)
                return Collections.unmodifiableList(this.frameContentListNodes_);
            return this.frameContentListNodesBuilder_.getMessageList();
        }

        public int getFrameContentListNodesCount() {
            if (this.frameContentListNodesBuilder_ == null)
                return this.frameContentListNodes_.size();
            return this.frameContentListNodesBuilder_.getCount();
        }

        public AnimFrameContentListNodeData getFrameContentListNodes(int index) {
            if (this.frameContentListNodesBuilder_ == null)
                return this.frameContentListNodes_.get(index);
            return this.frameContentListNodesBuilder_.getMessage(index);
        }

        /**
         * In list mode, null is rejected and the index must lie in 0..count-1, or ArrayList.set
         * throws. In field-builder mode the call is passed on unchanged.
         */
        public Builder setFrameContentListNodes(int index, AnimFrameContentListNodeData value) {
            if (this.frameContentListNodesBuilder_ == null) {
                if (value == null)
                    throw new NullPointerException();
                ensureFrameContentListNodesIsMutable();
                this.frameContentListNodes_.set(index, value);
                onChanged();
            } else {
                this.frameContentListNodesBuilder_.setMessage(index, value);
            }
            return this;
        }

        /**
         * builderForValue is built at once, so later changes to that builder do not reach this
         * list.
         */
        public Builder setFrameContentListNodes(int index, AnimFrameContentListNodeData.Builder builderForValue) {
            if (this.frameContentListNodesBuilder_ == null) {
                ensureFrameContentListNodesIsMutable();
                this.frameContentListNodes_.set(index, builderForValue
                        .build());
                onChanged();
            } else {
                this.frameContentListNodesBuilder_.setMessage(index, builderForValue
                        .build());
            }
            return this;
        }

        /**
         * Appends to the end. In list mode this first makes the list private, so a list shared
         * with a built message is never altered.
         */
        public Builder addFrameContentListNodes(AnimFrameContentListNodeData value) {
            if (this.frameContentListNodesBuilder_ == null) {
                if (value == null)
                    throw new NullPointerException();
                ensureFrameContentListNodesIsMutable();
                this.frameContentListNodes_.add(value);
                onChanged();
            } else {
                this.frameContentListNodesBuilder_.addMessage(value);
            }
            return this;
        }

        public Builder addFrameContentListNodes(int index, AnimFrameContentListNodeData value) {
            if (this.frameContentListNodesBuilder_ == null) {
                if (value == null)
                    throw new NullPointerException();
                ensureFrameContentListNodesIsMutable();
                this.frameContentListNodes_.add(index, value);
                onChanged();
            } else {
                this.frameContentListNodesBuilder_.addMessage(index, value);
            }
            return this;
        }

        public Builder addFrameContentListNodes(AnimFrameContentListNodeData.Builder builderForValue) {
            if (this.frameContentListNodesBuilder_ == null) {
                ensureFrameContentListNodesIsMutable();
                this.frameContentListNodes_.add(builderForValue
                        .build());
                onChanged();
            } else {
                this.frameContentListNodesBuilder_.addMessage(builderForValue
                        .build());
            }
            return this;
        }

        public Builder addFrameContentListNodes(int index, AnimFrameContentListNodeData.Builder builderForValue) {
            if (this.frameContentListNodesBuilder_ == null) {
                ensureFrameContentListNodesIsMutable();
                this.frameContentListNodes_.add(index, builderForValue
                        .build());
                onChanged();
            } else {
                this.frameContentListNodesBuilder_.addMessage(index, builderForValue
                        .build());
            }
            return this;
        }

        /**
         * Appends the values in iteration order after the existing nodes, making the list private
         * first in list mode.
         */
        public Builder addAllFrameContentListNodes(Iterable<? extends AnimFrameContentListNodeData> values) {
            if (this.frameContentListNodesBuilder_ == null) {
                ensureFrameContentListNodesIsMutable();
                AbstractMessageLite.Builder.addAll(values, this.frameContentListNodes_);
                onChanged();
            } else {
                this.frameContentListNodesBuilder_.addAllMessages(values);
            }
            return this;
        }

        /**
         * In list mode this drops back to the shared empty list instead of clearing in place,
         * because the current list might be shared with a built message.
         */
        public Builder clearFrameContentListNodes() {
            if (this.frameContentListNodesBuilder_ == null) {
                this.frameContentListNodes_ = Collections.emptyList();
                this.bitField0_ &= 0xFFFFFFFE;
                onChanged();
            } else {
                this.frameContentListNodesBuilder_.clear();
            }
            return this;
        }

        /**
         * Removing a node shifts the later nodes down by one index.
         */
        public Builder removeFrameContentListNodes(int index) {
            if (this.frameContentListNodesBuilder_ == null) {
                ensureFrameContentListNodesIsMutable();
                this.frameContentListNodes_.remove(index);
                onChanged();
            } else {
                this.frameContentListNodesBuilder_.remove(index);
            }
            return this;
        }

        /**
         * Calling any nested-builder accessor switches this builder into field-builder mode
         * through getFrameContentListNodesFieldBuilder.
         */
        public AnimFrameContentListNodeData.Builder getFrameContentListNodesBuilder(int index) {
            return (AnimFrameContentListNodeData.Builder) getFrameContentListNodesFieldBuilder().getBuilder(index);
        }

        public AnimFrameContentListNodeDataOrBuilder getFrameContentListNodesOrBuilder(int index) {
            if (this.frameContentListNodesBuilder_ == null)
                return this.frameContentListNodes_.get(index);
            return this.frameContentListNodesBuilder_.getMessageOrBuilder(index);
        }

        public List<? extends AnimFrameContentListNodeDataOrBuilder> getFrameContentListNodesOrBuilderList() {
            if (this.frameContentListNodesBuilder_ != null)
                return this.frameContentListNodesBuilder_.getMessageOrBuilderList();
            return Collections.unmodifiableList(this.frameContentListNodes_);
        }

        public AnimFrameContentListNodeData.Builder addFrameContentListNodesBuilder() {
            return (AnimFrameContentListNodeData.Builder) getFrameContentListNodesFieldBuilder()
                    .addBuilder(AnimFrameContentListNodeData.getDefaultInstance());
        }

        public AnimFrameContentListNodeData.Builder addFrameContentListNodesBuilder(int index) {
            return (AnimFrameContentListNodeData.Builder) getFrameContentListNodesFieldBuilder()
                    .addBuilder(index, AnimFrameContentListNodeData.getDefaultInstance());
        }

        public List<AnimFrameContentListNodeData.Builder> getFrameContentListNodesBuilderList() {
            return getFrameContentListNodesFieldBuilder().getBuilderList();
        }

        /**
         * Lazily creates the field builder from the current list and tells it, via bit 0, whether
         * that list is already private and mutable. getParentForChildren links changes in element
         * builders back to this builder.
         */
        private RepeatedFieldBuilderV3<AnimFrameContentListNodeData, AnimFrameContentListNodeData.Builder, AnimFrameContentListNodeDataOrBuilder> getFrameContentListNodesFieldBuilder() {
            if (this.frameContentListNodesBuilder_ == null) {
                this
                        .frameContentListNodesBuilder_ = new RepeatedFieldBuilderV3<>(this.frameContentListNodes_, ((this.bitField0_ & 0x1) != 0), getParentForChildren(), isClean());
                // The plain list is nulled once the field builder owns the nodes, so no code path
                // can read a list that has fallen out of step with it.
                this.frameContentListNodes_ = null;
            }
            return this.frameContentListNodesBuilder_;
        }

        public String getActiveFrameContentListId() {
            Object ref = this.activeFrameContentListId_;
            if (!(ref instanceof String)) {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                this.activeFrameContentListId_ = s;
                return s;
            }
            return (String) ref;
        }

        public ByteString getActiveFrameContentListIdBytes() {
            Object ref = this.activeFrameContentListId_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.activeFrameContentListId_ = b;
                return b;
            }
            return (ByteString) ref;
        }

        public Builder setActiveFrameContentListId(String value) {
            if (value == null)
                throw new NullPointerException();
            this.activeFrameContentListId_ = value;
            onChanged();
            return this;
        }

        public Builder clearActiveFrameContentListId() {
            this.activeFrameContentListId_ = AnimTrackData.getDefaultInstance().getActiveFrameContentListId();
            onChanged();
            return this;
        }

        public Builder setActiveFrameContentListIdBytes(ByteString value) {
            if (value == null)
                throw new NullPointerException();
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.activeFrameContentListId_ = value;
            onChanged();
            return this;
        }

        public float getAlpha() {
            return this.alpha_;
        }

        /**
         * Any float is stored, including NaN; equals and hashCode treat alpha by its bit pattern.
         */
        public Builder setAlpha(float value) {
            this.alpha_ = value;
            onChanged();
            return this;
        }

        public Builder clearAlpha() {
            this.alpha_ = 0.0F;
            onChanged();
            return this;
        }

        /**
         * Overridden only to narrow the return type to this Builder for chaining.
         */
        public final Builder setUnknownFields(UnknownFieldSet unknownFields) {
            return super.setUnknownFields(unknownFields);
        }

        public final Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
            return super.mergeUnknownFields(unknownFields);
        }
    }
}
