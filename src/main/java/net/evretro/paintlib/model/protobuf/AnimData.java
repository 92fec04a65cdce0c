/*
 * Defines one animation record as a Protocol Buffers message. It holds size and timing numbers,
 * two track ids, a list of tracks, a string-to-string map, play-interval settings and an optional
 * cut-cache track. Bytes come in through PARSER, which runs the private parsing constructor one
 * tag at a time. Values can also be assembled in the nested Builder, whose buildPartial copies
 * them into a new read-only instance. writeTo and getSerializedSize turn an instance back into
 * bytes in ascending field order and must agree byte for byte. The Builder's bitField0_ flag and
 * its two field builders decide who owns the track list and the cut-cache track while editing.
 */
package net.evretro.paintlib.model.protobuf;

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
import com.google.protobuf.MapEntry;
import com.google.protobuf.MapField;
import com.google.protobuf.Message;
import com.google.protobuf.Parser;
import com.google.protobuf.RepeatedFieldBuilderV3;
import com.google.protobuf.SingleFieldBuilderV3;
import com.google.protobuf.UnknownFieldSet;
import com.google.protobuf.WireFormat;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import codec.StringDecoder;

/**
 * Instances are read-only once built. Fields are set only by the parsing constructor and by
 * Builder.buildPartial. The exceptions are the cached String/ByteString form of the two id fields
 * and the memoized size, hash and initialization flag.
 */
public final class AnimData extends
        GeneratedMessageV3 implements
        AnimDataOrBuilder {
    private static final long serialVersionUID = 0L;

    // Use AnimData.newBuilder() to construct.
    private AnimData(GeneratedMessageV3.Builder<?> builder) {
        // The base constructor takes over the builder's unknown fields; buildPartial then assigns
        // every declared field on the new instance.
        super(builder);
    }

    /**
     * Sets the defaults that absent fields keep: empty strings and an empty immutable track list.
     * Numbers and the boolean keep their Java zero values, and the map and cut-cache track stay
     * null until data arrives. Used for DEFAULT_INSTANCE and as the first step of parsing.
     */
    private AnimData() {
        firstTrackId_ = "";
        trackList_ = java.util.Collections.emptyList();
        activeTrackId_ = "";
    }

    @Override
    @SuppressWarnings({"unused"})
    public Object newInstance(
            UnusedPrivateParameter unused) {
        // Lets the protobuf runtime create a blank instance by reflection; the parameter only
        // selects this overload.
        return new AnimData();
    }

    @Override
    public final UnknownFieldSet
    getUnknownFields() {
        // Holds fields whose tags this class does not know, kept so they survive a parse and
        // re-serialize round trip.
        return this.unknownFields;
    }

    /**
     * Reads tags until end of input and fills fields as they arrive, so a field that appears twice
     * ends with its last value, except for lists, map entries and field 15. Throws
     * InvalidProtocolBufferException on malformed data, with the partly filled instance attached.
     */
    private AnimData(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        // Runs the no-argument constructor first so every field missing from the input keeps its
        // default.
        this();
        // A null registry fails here, before any byte is read.
        Objects.requireNonNull(extensionRegistry);
        // Bit 0x1 records that the track list has been replaced by a fresh ArrayList, and bit 0x2
        // that the map exists. Without these flags every list entry would need its own check for
        // the shared empty list.
        int mutable_bitField0_ = 0;
        UnknownFieldSet.Builder unknownFields =
                UnknownFieldSet.newBuilder();
        boolean done = false;
        try {
            while (!done) {
                // Each tag is (field number << 3) | wire type, and readTag returns 0 once the
                // input is exhausted.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    // 8 = (1 << 3) | 0, field 1 sent as a varint.
                    case 8: {

                        ver_ = input.readInt32();
                        break;
                    }
                    case 16: {

                        coverPos_ = input.readInt32();
                        break;
                    }
                    case 24: {

                        width_ = input.readInt32();
                        break;
                    }
                    case 32: {

                        height_ = input.readInt32();
                        break;
                    }
                    case 40: {

                        frameRate_ = input.readInt32();
                        break;
                    }
                    // 53 = (6 << 3) | 5, field 6 as a fixed 32-bit float.
                    case 53: {

                        totalTimeSec_ = input.readFloat();
                        break;
                    }
                    // 58 = (7 << 3) | 2, field 7 as a length-delimited string.
                    case 58: {
                        // The require-UTF-8 read throws on bytes that are not valid UTF-8 instead
                        // of storing them.
                        String s = input.readStringRequireUtf8();

                        firstTrackId_ = s;
                        break;
                    }
                    // 66 = (8 << 3) | 2. Each occurrence of field 8 is one AnimTrackData, appended
                    // in wire order.
                    case 66: {
                        // The first element swaps the shared empty list for a private ArrayList;
                        // later elements reuse it.
                        if (!((mutable_bitField0_ & 0x00000001) != 0)) {
                            trackList_ = new ArrayList<AnimTrackData>();
                            mutable_bitField0_ |= 0x00000001;
                        }
                        trackList_.add(
                                input.readMessage(AnimTrackData.parser(), extensionRegistry));
                        break;
                    }
                    // 74 = (9 << 3) | 2, the active track id string.
                    case 74: {
                        String s = input.readStringRequireUtf8();

                        activeTrackId_ = s;
                        break;
                    }
                    // 80 = (10 << 3) | 0, the active frame index as a varint.
                    case 80: {

                        activeFrameIndex_ = input.readInt32();
                        break;
                    }
                    // 90 = (11 << 3) | 2. Each map entry travels as a small key/value message.
                    case 90: {
                        if (!((mutable_bitField0_ & 0x00000002) != 0)) {
                            layerAndRootIdMap_ = MapField.newMapField(
                                    LayerAndRootIdMapDefaultEntryHolder.defaultEntry);
                            mutable_bitField0_ |= 0x00000002;
                        }
                        MapEntry<String, String>
                                layerAndRootIdMap__ = input.readMessage(
                                LayerAndRootIdMapDefaultEntryHolder.defaultEntry.getParserForType(), extensionRegistry);
                        // put replaces an existing key, so if the same key arrives twice the later
                        // value wins.
                        layerAndRootIdMap_.getMutableMap().put(
                                layerAndRootIdMap__.getKey(), layerAndRootIdMap__.getValue());
                        break;
                    }
                    // 96, 104 and 112 are fields 12, 13 and 14, all varints; field 14 is decoded
                    // as a boolean.
                    case 96: {

                        playIntervalStartTime_ = input.readInt32();
                        break;
                    }
                    case 104: {

                        playIntervalEndTime_ = input.readInt32();
                        break;
                    }
                    case 112: {

                        enablePlayInterval_ = input.readBool();
                        break;
                    }
                    // 122 = (15 << 3) | 2. If field 15 occurs more than once, the later copy is
                    // merged into the earlier one instead of replacing it. A first copy with only
                    // a track id and a second with only frames yield one track holding both.
                    case 122: {
                        AnimTrackData.Builder subBuilder = null;
                        if (cutCacheTrack_ != null) {
                            subBuilder = cutCacheTrack_.toBuilder();
                        }
                        cutCacheTrack_ = input.readMessage(AnimTrackData.parser(), extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom(cutCacheTrack_);
                            cutCacheTrack_ = subBuilder.buildPartial();
                        }

                        break;
                    }
                    // Unrecognized tags are stored in unknownFields. parseUnknownField returns
                    // false for an end-group tag, which ends this message.
                    default: {
                        if (!parseUnknownField(
                                input, unknownFields, extensionRegistry, tag)) {
                            done = true;
                        }
                        break;
                    }
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // Attaches what was parsed so far, so callers such as Builder.mergeFrom can still
            // recover it.
            throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
            // Plain I/O failures are wrapped so that callers of this constructor only see
            // InvalidProtocolBufferException.
            throw new InvalidProtocolBufferException(e)
                    .setUnfinishedMessage(this);
        } finally {
            // Runs on success and on failure. A list built here is wrapped read-only before the
            // instance can escape, and a list that was never replaced is already immutable.
            if (((mutable_bitField0_ & 0x00000001) != 0)) {
                trackList_ = java.util.Collections.unmodifiableList(trackList_);
            }
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }
    }

    /**
     * Describes this message's schema; reflection-based access and the field accessor table rely
     * on it.
     */
    public static final Descriptors.Descriptor
    getDescriptor() {
        return AnimDataOuterClass.internal_static_AnimData_descriptor;
    }

    @SuppressWarnings({"rawtypes"})
    @Override
    public MapField internalGetMapField(
            int number) {
        switch (number) {
            case 11:
                return internalGetLayerAndRootIdMap();
            default:
                throw new RuntimeException(
                        StringDecoder.decode("IR0cER4GBVAdCQNKFhsKDRRQBgYHEhcdW1A=") + number);
        }
    }

    @Override
    public FieldAccessorTable
    internalGetFieldAccessorTable() {
        // The accessor table is set up on first use and lets the base class read fields by
        // descriptor.
        return AnimDataOuterClass.internal_static_AnimData_fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        AnimData.class, Builder.class);
    }

    /**
     * Each *_FIELD_NUMBER constant equals the number encoded in the matching parse tag, write call
     * and hash step.
     */
    public static final int VER_FIELD_NUMBER = 1;
    private int ver_;

    @Override
    public int getVer() {
        return ver_;
    }

    public static final int COVERPOS_FIELD_NUMBER = 2;
    private int coverPos_;

    @Override
    public int getCoverPos() {
        return coverPos_;
    }

    public static final int WIDTH_FIELD_NUMBER = 3;
    private int width_;

    @Override
    public int getWidth() {
        return width_;
    }

    public static final int HEIGHT_FIELD_NUMBER = 4;
    private int height_;

    @Override
    public int getHeight() {
        return height_;
    }

    public static final int FRAMERATE_FIELD_NUMBER = 5;
    private int frameRate_;

    @Override
    public int getFrameRate() {
        return frameRate_;
    }

    public static final int TOTALTIMESEC_FIELD_NUMBER = 6;
    private float totalTimeSec_;

    @Override
    public float getTotalTimeSec() {
        return totalTimeSec_;
    }

    public static final int FIRSTTRACKID_FIELD_NUMBER = 7;
    /**
     * Holds either a String or a ByteString. Volatile, so a form cached by one thread is visible
     * to others.
     */
    private volatile Object firstTrackId_;

    /**
     * If the stored form is a ByteString, it is decoded once as UTF-8 and the String replaces it,
     * so later calls skip the decoding.
     */
    @Override
    public String getFirstTrackId() {
        Object ref = firstTrackId_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            ByteString bs =
                    (ByteString) ref;
            String s = bs.toStringUtf8();
            firstTrackId_ = s;
            return s;
        }
    }

    @Override
    public ByteString
    getFirstTrackIdBytes() {
        // The reverse of getFirstTrackId. It encodes a stored String to UTF-8 bytes once and
        // caches the ByteString, which writeTo and getSerializedSize call for their emptiness
        // test.
        Object ref = firstTrackId_;
        if (ref instanceof String) {
            ByteString b =
                    ByteString.copyFromUtf8(
                            (String) ref);
            firstTrackId_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }

    public static final int TRACKLIST_FIELD_NUMBER = 8;
    private List<AnimTrackData> trackList_;

    @Override
    public List<AnimTrackData> getTrackListList() {
        // Returned as is without a copy; the parser and buildPartial store only read-only lists
        // here.
        return trackList_;
    }

    @Override
    public List<? extends AnimTrackDataOrBuilder>
    getTrackListOrBuilderList() {
        // The same list serves as the OrBuilder view, since every AnimTrackData is also an
        // AnimTrackDataOrBuilder.
        return trackList_;
    }

    @Override
    public int getTrackListCount() {
        return trackList_.size();
    }

    @Override
    public AnimTrackData getTrackList(int index) {
        // An index outside 0..getTrackListCount()-1 throws IndexOutOfBoundsException from the
        // list.
        return trackList_.get(index);
    }

    @Override
    public AnimTrackDataOrBuilder getTrackListOrBuilder(
            int index) {
        return trackList_.get(index);
    }

    public static final int ACTIVETRACKID_FIELD_NUMBER = 9;
    /**
     * Same String/ByteString caching scheme as firstTrackId_.
     */
    private volatile Object activeTrackId_;

    @Override
    public String getActiveTrackId() {
        Object ref = activeTrackId_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            ByteString bs =
                    (ByteString) ref;
            String s = bs.toStringUtf8();
            activeTrackId_ = s;
            return s;
        }
    }

    @Override
    public ByteString
    getActiveTrackIdBytes() {
        Object ref = activeTrackId_;
        if (ref instanceof String) {
            ByteString b =
                    ByteString.copyFromUtf8(
                            (String) ref);
            activeTrackId_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }

    public static final int ACTIVEFRAMEINDEX_FIELD_NUMBER = 10;
    private int activeFrameIndex_;

    @Override
    public int getActiveFrameIndex() {
        return activeFrameIndex_;
    }

    public static final int LAYERANDROOTIDMAP_FIELD_NUMBER = 11;

    /**
     * Keeps the prototype entry (empty-string key and value) used to parse, size and serialize map
     * entries. As a nested holder it is set up only when first used.
     */
    public static final class LayerAndRootIdMapDefaultEntryHolder {
        public static final MapEntry<
                String, String>
                defaultEntry =
                MapEntry.<String, String>newDefaultInstance(
                        AnimDataOuterClass.internal_static_AnimData_LayerAndRootIdMapEntry_descriptor,
                        WireFormat.FieldType.STRING,
                        "",
                        WireFormat.FieldType.STRING,
                        "");

        private LayerAndRootIdMapDefaultEntryHolder() {}
    }

    /**
     * Null until a parsed entry or a Builder supplies a map; readers go through
     * internalGetLayerAndRootIdMap.
     */
    private MapField<
            String, String> layerAndRootIdMap_;

    private MapField<String, String>
    internalGetLayerAndRootIdMap() {
        // Stands in an empty map for null, so counts, lookups, equality and serialization need no
        // null checks.
        if (layerAndRootIdMap_ == null) {
            return MapField.emptyMapField(
                    LayerAndRootIdMapDefaultEntryHolder.defaultEntry);
        }
        return layerAndRootIdMap_;
    }

    @Override
    public int getLayerAndRootIdMapCount() {
        return internalGetLayerAndRootIdMap().getMap().size();
    }

    @Override
    public boolean containsLayerAndRootIdMap(
            String key) {
        // A null key throws NullPointerException instead of answering false.
        Objects.requireNonNull(key);
        return internalGetLayerAndRootIdMap().getMap().containsKey(key);
    }

    @Override
    @Deprecated
    public Map<String, String> getLayerAndRootIdMap() {
        return getLayerAndRootIdMapMap();
    }

    @Override
    public Map<String, String> getLayerAndRootIdMapMap() {
        return internalGetLayerAndRootIdMap().getMap();
    }

    @Override
    public String getLayerAndRootIdMapOrDefault(
            String key,
            String defaultValue) {
        Objects.requireNonNull(key);
        Map<String, String> map = internalGetLayerAndRootIdMap().getMap();
        // An absent key yields defaultValue; a present key returns its stored value, which the
        // Builder's put never allows to be null.
        return map.containsKey(key) ? map.get(key) : defaultValue;
    }

    @Override
    public String getLayerAndRootIdMapOrThrow(
            String key) {
        Objects.requireNonNull(key);
        Map<String, String> map = internalGetLayerAndRootIdMap().getMap();
        if (!map.containsKey(key)) {
            // A missing key throws an IllegalArgumentException with no message.
            throw new IllegalArgumentException();
        }
        return map.get(key);
    }

    public static final int PLAYINTERVALSTARTTIME_FIELD_NUMBER = 12;
    private int playIntervalStartTime_;

    @Override
    public int getPlayIntervalStartTime() {
        return playIntervalStartTime_;
    }

    public static final int PLAYINTERVALENDTIME_FIELD_NUMBER = 13;
    private int playIntervalEndTime_;

    @Override
    public int getPlayIntervalEndTime() {
        return playIntervalEndTime_;
    }

    public static final int ENABLEPLAYINTERVAL_FIELD_NUMBER = 14;
    private boolean enablePlayInterval_;

    @Override
    public boolean getEnablePlayInterval() {
        return enablePlayInterval_;
    }

    public static final int CUTCACHETRACK_FIELD_NUMBER = 15;
    /**
     * The only field with a presence test: null means absent, which differs from a present but
     * empty track.
     */
    private AnimTrackData cutCacheTrack_;

    @Override
    public boolean hasCutCacheTrack() {
        return cutCacheTrack_ != null;
    }

    @Override
    public AnimTrackData getCutCacheTrack() {
        // Readers never see null; when absent they get AnimTrackData's default instance, and
        // hasCutCacheTrack tells the two cases apart.
        return cutCacheTrack_ == null ? AnimTrackData.getDefaultInstance() : cutCacheTrack_;
    }

    @Override
    public AnimTrackDataOrBuilder getCutCacheTrackOrBuilder() {
        return getCutCacheTrack();
    }

    /**
     * -1 means not yet computed; 1 is stored once a check has passed.
     */
    private byte memoizedIsInitialized = -1;

    @Override
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) return true;
        if (isInitialized == 0) return false;

        // No field is required, so the first call stores 1 and every call returns true.
        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public void writeTo(CodedOutputStream output)
            throws IOException {
        // Scalars at their default are skipped. A width of 0 writes nothing, and parsing reads it
        // back as 0 because absent fields keep their defaults.
        if (ver_ != 0) {
            output.writeInt32(1, ver_);
        }
        if (coverPos_ != 0) {
            output.writeInt32(2, coverPos_);
        }
        if (width_ != 0) {
            output.writeInt32(3, width_);
        }
        if (height_ != 0) {
            output.writeInt32(4, height_);
        }
        if (frameRate_ != 0) {
            output.writeInt32(5, frameRate_);
        }
        // -0.0f compares equal to 0F, so a negative zero is not written and parses back as
        // positive zero.
        if (totalTimeSec_ != 0F) {
            output.writeFloat(6, totalTimeSec_);
        }
        // Strings are written only when non-empty; writeString accepts the stored String or
        // ByteString form.
        if (!getFirstTrackIdBytes().isEmpty()) {
            GeneratedMessageV3.writeString(output, 7, firstTrackId_);
        }
        // Each track becomes its own field-8 record, so an empty list writes nothing.
        for (int i = 0; i < trackList_.size(); i++) {
            output.writeMessage(8, trackList_.get(i));
        }
        if (!getActiveTrackIdBytes().isEmpty()) {
            GeneratedMessageV3.writeString(output, 9, activeTrackId_);
        }
        if (activeFrameIndex_ != 0) {
            output.writeInt32(10, activeFrameIndex_);
        }
        // Writes each map entry as a separate field-11 key/value message; an empty map writes
        // nothing.
        GeneratedMessageV3
                .serializeStringMapTo(
                        output,
                        internalGetLayerAndRootIdMap(),
                        LayerAndRootIdMapDefaultEntryHolder.defaultEntry,
                        11);
        if (playIntervalStartTime_ != 0) {
            output.writeInt32(12, playIntervalStartTime_);
        }
        if (playIntervalEndTime_ != 0) {
            output.writeInt32(13, playIntervalEndTime_);
        }
        // The boolean is written only when true, since false is its default.
        if (enablePlayInterval_) {
            output.writeBool(14, enablePlayInterval_);
        }
        // Presence, not content, decides: a present cut-cache track is written even when all its
        // fields are default.
        if (cutCacheTrack_ != null) {
            output.writeMessage(15, getCutCacheTrack());
        }
        // Unknown fields from parsing go last, so round trips keep them.
        unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // memoizedSize is -1 until first computed; the cached value is safe because instances do
        // not change after building.
        int size = memoizedSize;
        if (size != -1) return size;

        // Every branch below must match writeTo's conditions exactly. A mismatch would make length
        // prefixes written by enclosing messages disagree with the bytes that follow.
        size = 0;
        if (ver_ != 0) {
            size += CodedOutputStream
                    .computeInt32Size(1, ver_);
        }
        if (coverPos_ != 0) {
            size += CodedOutputStream
                    .computeInt32Size(2, coverPos_);
        }
        if (width_ != 0) {
            size += CodedOutputStream
                    .computeInt32Size(3, width_);
        }
        if (height_ != 0) {
            size += CodedOutputStream
                    .computeInt32Size(4, height_);
        }
        if (frameRate_ != 0) {
            size += CodedOutputStream
                    .computeInt32Size(5, frameRate_);
        }
        if (totalTimeSec_ != 0F) {
            size += CodedOutputStream
                    .computeFloatSize(6, totalTimeSec_);
        }
        if (!getFirstTrackIdBytes().isEmpty()) {
            size += GeneratedMessageV3.computeStringSize(7, firstTrackId_);
        }
        for (int i = 0; i < trackList_.size(); i++) {
            size += CodedOutputStream
                    .computeMessageSize(8, trackList_.get(i));
        }
        if (!getActiveTrackIdBytes().isEmpty()) {
            size += GeneratedMessageV3.computeStringSize(9, activeTrackId_);
        }
        if (activeFrameIndex_ != 0) {
            size += CodedOutputStream
                    .computeInt32Size(10, activeFrameIndex_);
        }
        // Builds a temporary entry for each key because an entry's size includes its own tag and
        // length framing.
        for (Map.Entry<String, String> entry
                : internalGetLayerAndRootIdMap().getMap().entrySet()) {
            MapEntry<String, String>
                    layerAndRootIdMap__ = LayerAndRootIdMapDefaultEntryHolder.defaultEntry.newBuilderForType()
                    .setKey(entry.getKey())
                    .setValue(entry.getValue())
                    .build();
            size += CodedOutputStream
                    .computeMessageSize(11, layerAndRootIdMap__);
        }
        if (playIntervalStartTime_ != 0) {
            size += CodedOutputStream
                    .computeInt32Size(12, playIntervalStartTime_);
        }
        if (playIntervalEndTime_ != 0) {
            size += CodedOutputStream
                    .computeInt32Size(13, playIntervalEndTime_);
        }
        if (enablePlayInterval_) {
            size += CodedOutputStream
                    .computeBoolSize(14, enablePlayInterval_);
        }
        if (cutCacheTrack_ != null) {
            size += CodedOutputStream
                    .computeMessageSize(15, getCutCacheTrack());
        }
        size += unknownFields.getSerializedSize();
        memoizedSize = size;
        return size;
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof AnimData)) {
            // Objects of another class fall back to the base comparison instead of returning false
            // directly.
            return super.equals(obj);
        }
        AnimData other = (AnimData) obj;

        if (getVer()
                != other.getVer()) return false;
        if (getCoverPos()
                != other.getCoverPos()) return false;
        if (getWidth()
                != other.getWidth()) return false;
        if (getHeight()
                != other.getHeight()) return false;
        if (getFrameRate()
                != other.getFrameRate()) return false;
        // Floats are compared by bit pattern, so NaN equals NaN while 0.0f and -0.0f differ.
        if (Float.floatToIntBits(getTotalTimeSec())
                != Float.floatToIntBits(
                other.getTotalTimeSec())) return false;
        if (!getFirstTrackId()
                .equals(other.getFirstTrackId())) return false;
        if (!getTrackListList()
                .equals(other.getTrackListList())) return false;
        if (!getActiveTrackId()
                .equals(other.getActiveTrackId())) return false;
        if (getActiveFrameIndex()
                != other.getActiveFrameIndex()) return false;
        // A null map and an empty map compare equal because both read through the empty-map
        // fallback.
        if (!internalGetLayerAndRootIdMap().equals(
                other.internalGetLayerAndRootIdMap())) return false;
        if (getPlayIntervalStartTime()
                != other.getPlayIntervalStartTime()) return false;
        if (getPlayIntervalEndTime()
                != other.getPlayIntervalEndTime()) return false;
        if (getEnablePlayInterval()
                != other.getEnablePlayInterval()) return false;
        // Presence is compared first, so an absent track and a present default-valued track are
        // unequal.
        if (hasCutCacheTrack() != other.hasCutCacheTrack()) return false;
        if (hasCutCacheTrack()) {
            if (!getCutCacheTrack()
                    .equals(other.getCutCacheTrack())) return false;
        }
        // Messages with equal declared fields still differ if their unknown fields differ.
        if (!unknownFields.equals(other.unknownFields)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Zero marks "not computed", so a hash that happens to come out as 0 is recomputed on each
        // call.
        if (memoizedHashCode != 0) {
            return memoizedHashCode;
        }
        int hash = 41;
        // Mixes in the descriptor, then for each field its number (times 37) and value (times 53);
        // the unknown fields are folded in last with 29.
        hash = (19 * hash) + getDescriptor().hashCode();
        hash = (37 * hash) + VER_FIELD_NUMBER;
        hash = (53 * hash) + getVer();
        hash = (37 * hash) + COVERPOS_FIELD_NUMBER;
        hash = (53 * hash) + getCoverPos();
        hash = (37 * hash) + WIDTH_FIELD_NUMBER;
        hash = (53 * hash) + getWidth();
        hash = (37 * hash) + HEIGHT_FIELD_NUMBER;
        hash = (53 * hash) + getHeight();
        hash = (37 * hash) + FRAMERATE_FIELD_NUMBER;
        hash = (53 * hash) + getFrameRate();
        hash = (37 * hash) + TOTALTIMESEC_FIELD_NUMBER;
        hash = (53 * hash) + Float.floatToIntBits(
                getTotalTimeSec());
        hash = (37 * hash) + FIRSTTRACKID_FIELD_NUMBER;
        hash = (53 * hash) + getFirstTrackId().hashCode();
        // Empty lists and maps add nothing, so equal messages hash alike however the empty
        // collection was stored.
        if (getTrackListCount() > 0) {
            hash = (37 * hash) + TRACKLIST_FIELD_NUMBER;
            hash = (53 * hash) + getTrackListList().hashCode();
        }
        hash = (37 * hash) + ACTIVETRACKID_FIELD_NUMBER;
        hash = (53 * hash) + getActiveTrackId().hashCode();
        hash = (37 * hash) + ACTIVEFRAMEINDEX_FIELD_NUMBER;
        hash = (53 * hash) + getActiveFrameIndex();
        if (!internalGetLayerAndRootIdMap().getMap().isEmpty()) {
            hash = (37 * hash) + LAYERANDROOTIDMAP_FIELD_NUMBER;
            hash = (53 * hash) + internalGetLayerAndRootIdMap().hashCode();
        }
        hash = (37 * hash) + PLAYINTERVALSTARTTIME_FIELD_NUMBER;
        hash = (53 * hash) + getPlayIntervalStartTime();
        hash = (37 * hash) + PLAYINTERVALENDTIME_FIELD_NUMBER;
        hash = (53 * hash) + getPlayIntervalEndTime();
        hash = (37 * hash) + ENABLEPLAYINTERVAL_FIELD_NUMBER;
        hash = (53 * hash) + Internal.hashBoolean(
                getEnablePlayInterval());
        // Like equals, the cut-cache track counts only when present.
        if (hasCutCacheTrack()) {
            hash = (37 * hash) + CUTCACHETRACK_FIELD_NUMBER;
            hash = (53 * hash) + getCutCacheTrack().hashCode();
        }
        hash = (29 * hash) + unknownFields.hashCode();
        memoizedHashCode = hash;
        return hash;
    }

    public static AnimData parseFrom(
            ByteBuffer data)
            throws InvalidProtocolBufferException {
        // Every parseFrom overload delegates to PARSER, which also rejects a result that fails
        // isInitialized.
        return PARSER.parseFrom(data);
    }

    public static AnimData parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static AnimData parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static AnimData parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static AnimData parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static AnimData parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static AnimData parseFrom(InputStream input)
            throws IOException {
        // InputStream variants report plain I/O failures as IOException instead of wrapping them.
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }

    public static AnimData parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }

    public static AnimData parseDelimitedFrom(InputStream input)
            throws IOException {
        // Reads a varint length prefix first and then exactly that many bytes, so several messages
        // can share one stream.
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input);
    }

    public static AnimData parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }

    public static AnimData parseFrom(
            CodedInputStream input)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }

    public static AnimData parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    public Builder newBuilderForType() {
        return newBuilder();
    }

    public static Builder newBuilder() {
        // toBuilder on DEFAULT_INSTANCE returns a fresh Builder, so this costs no merge.
        return DEFAULT_INSTANCE.toBuilder();
    }

    public static Builder newBuilder(AnimData prototype) {
        // Starting from an empty builder, the non-default-only merge rule still copies every set
        // value of the prototype.
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    @Override
    public Builder toBuilder() {
        // Identity check: only the shared default instance skips the merge.
        return this == DEFAULT_INSTANCE
                ? new Builder() : new Builder().mergeFrom(this);
    }

    @Override
    public Builder newBuilderForType(
            BuilderParent parent) {
        // A builder with a parent reports its changes to that parent; used when this message is
        // edited inside another builder.
        Builder builder = new Builder(parent);
        return builder;
    }

    /**
     * Mutable counterpart of AnimData. The track list and the cut-cache track each live either in
     * a plain field or in a field builder, never both: once a field builder exists, the plain
     * field is set to null.
     */
    public static final class Builder extends
            GeneratedMessageV3.Builder<Builder> implements
            AnimDataOrBuilder {
        public static final Descriptors.Descriptor
        getDescriptor() {
            return AnimDataOuterClass.internal_static_AnimData_descriptor;
        }

        @SuppressWarnings({"rawtypes"})
        @Override
        public MapField internalGetMapField(
                int number) {
            switch (number) {
                case 11:
                    return internalGetLayerAndRootIdMap();
                default:
                    throw new RuntimeException(
                            StringDecoder.decode("IR0cER4GBVAdCQNKFhsKDRRQBgYHEhcdW1A=") + number);
            }
        }

        @SuppressWarnings({"rawtypes"})
        @Override
        public MapField internalGetMutableMapField(
                int number) {
            switch (number) {
                case 11:
                    return internalGetMutableLayerAndRootIdMap();
                default:
                    throw new RuntimeException(
                            StringDecoder.decode("IR0cER4GBVAdCQNKFhsKDRRQBgYHEhcdW1A=") + number);
            }
        }

        @Override
        public FieldAccessorTable
        internalGetFieldAccessorTable() {
            return AnimDataOuterClass.internal_static_AnimData_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            AnimData.class, Builder.class);
        }

        // Construct using AnimData.newBuilder()
        private Builder() {
            // When the runtime's alwaysUseFieldBuilders switch is on, the track list starts in
            // field-builder mode.
            maybeForceBuilderInitialization();
        }

        private Builder(
                BuilderParent parent) {
            super(parent);
            maybeForceBuilderInitialization();
        }

        private void maybeForceBuilderInitialization() {
            if (GeneratedMessageV3
                    .alwaysUseFieldBuilders) {
                getTrackListFieldBuilder();
            }
        }

        @Override
        public Builder clear() {
            // Resets each field to its default, clearing the base builder's state and unknown
            // fields first.
            super.clear();
            ver_ = 0;

            coverPos_ = 0;

            width_ = 0;

            height_ = 0;

            frameRate_ = 0;

            totalTimeSec_ = 0F;

            firstTrackId_ = "";

            // In list mode a new empty list replaces the old one, so a list already handed to a
            // built message is left alone.
            if (trackListBuilder_ == null) {
                trackList_ = java.util.Collections.emptyList();
                bitField0_ = (bitField0_ & ~0x00000001);
            } else {
                trackListBuilder_.clear();
            }
            activeTrackId_ = "";

            activeFrameIndex_ = 0;

            // Goes through the mutable accessor, so a map already shared with a built message is
            // copied before it is emptied.
            internalGetMutableLayerAndRootIdMap().clear();
            playIntervalStartTime_ = 0;

            playIntervalEndTime_ = 0;

            enablePlayInterval_ = false;

            // Both branches null the plain field; in builder mode the field builder is dropped
            // too, so hasCutCacheTrack becomes false.
            if (cutCacheTrackBuilder_ == null) {
                cutCacheTrack_ = null;
            } else {
                cutCacheTrack_ = null;
                cutCacheTrackBuilder_ = null;
            }
            return this;
        }

        @Override
        public Descriptors.Descriptor
        getDescriptorForType() {
            return AnimDataOuterClass.internal_static_AnimData_descriptor;
        }

        @Override
        public AnimData getDefaultInstanceForType() {
            return AnimData.getDefaultInstance();
        }

        @Override
        public AnimData build() {
            AnimData result = buildPartial();
            // AnimData.isInitialized always returns true, so build returns the same result as
            // buildPartial here.
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        @Override
        public AnimData buildPartial() {
            // Starts from the builder's unknown fields, then assigns each declared field directly
            // on the new message.
            AnimData result = new AnimData(this);
            result.ver_ = ver_;
            result.coverPos_ = coverPos_;
            result.width_ = width_;
            result.height_ = height_;
            result.frameRate_ = frameRate_;
            result.totalTimeSec_ = totalTimeSec_;
            result.firstTrackId_ = firstTrackId_;
            if (trackListBuilder_ == null) {
                // Bit 0x1 means this builder owns a mutable ArrayList. It is wrapped read-only,
                // handed to the result and the bit cleared, so the next edit copies first. After
                // addTrackList(a), build() and addTrackList(b), the builder holds [a, b] and the
                // built message still holds [a].
                if (((bitField0_ & 0x00000001) != 0)) {
                    trackList_ = java.util.Collections.unmodifiableList(trackList_);
                    bitField0_ = (bitField0_ & ~0x00000001);
                }
                result.trackList_ = trackList_;
            } else {
                result.trackList_ = trackListBuilder_.build();
            }
            result.activeTrackId_ = activeTrackId_;
            result.activeFrameIndex_ = activeFrameIndex_;
            // The builder's MapField is shared with the result and frozen.
            // internalGetMutableLayerAndRootIdMap copies it before the builder's next write, so
            // the built message keeps its entries.
            result.layerAndRootIdMap_ = internalGetLayerAndRootIdMap();
            result.layerAndRootIdMap_.makeImmutable();
            result.playIntervalStartTime_ = playIntervalStartTime_;
            result.playIntervalEndTime_ = playIntervalEndTime_;
            result.enablePlayInterval_ = enablePlayInterval_;
            if (cutCacheTrackBuilder_ == null) {
                result.cutCacheTrack_ = cutCacheTrack_;
            } else {
                result.cutCacheTrack_ = cutCacheTrackBuilder_.build();
            }
            // Lets the base class record that a message was built from this builder.
            onBuilt();
            return result;
        }

        @Override
        public Builder clone() {
            return super.clone();
        }

        @Override
        public Builder setField(
                Descriptors.FieldDescriptor field,
                Object value) {
            // These overrides only narrow the return type to Builder so chained calls keep the
            // concrete type.
            return super.setField(field, value);
        }

        @Override
        public Builder clearField(
                Descriptors.FieldDescriptor field) {
            return super.clearField(field);
        }

        @Override
        public Builder clearOneof(
                Descriptors.OneofDescriptor oneof) {
            return super.clearOneof(oneof);
        }

        @Override
        public Builder setRepeatedField(
                Descriptors.FieldDescriptor field,
                int index, Object value) {
            return super.setRepeatedField(field, index, value);
        }

        @Override
        public Builder addRepeatedField(
                Descriptors.FieldDescriptor field,
                Object value) {
            return super.addRepeatedField(field, value);
        }

        @Override
        public Builder mergeFrom(Message other) {
            // Messages of another type go through the base class's descriptor-driven merge.
            if (other instanceof AnimData) {
                return mergeFrom((AnimData) other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        public Builder mergeFrom(AnimData other) {
            // Merging the default instance changes nothing, so it returns at once.
            if (other == AnimData.getDefaultInstance()) return this;
            // Scalars are copied only when other's value is non-default. Merging width 0 into a
            // builder with width 100 keeps 100, so a merge cannot reset a field to zero.
            if (other.getVer() != 0) {
                setVer(other.getVer());
            }
            if (other.getCoverPos() != 0) {
                setCoverPos(other.getCoverPos());
            }
            if (other.getWidth() != 0) {
                setWidth(other.getWidth());
            }
            if (other.getHeight() != 0) {
                setHeight(other.getHeight());
            }
            if (other.getFrameRate() != 0) {
                setFrameRate(other.getFrameRate());
            }
            if (other.getTotalTimeSec() != 0F) {
                setTotalTimeSec(other.getTotalTimeSec());
            }
            if (!other.getFirstTrackId().isEmpty()) {
                // Copies the stored String or ByteString object as is, skipping any conversion.
                firstTrackId_ = other.firstTrackId_;
                onChanged();
            }
            if (trackListBuilder_ == null) {
                if (!other.trackList_.isEmpty()) {
                    // An empty builder list simply shares other's read-only list; the bit is
                    // cleared so a later edit copies it first.
                    if (trackList_.isEmpty()) {
                        trackList_ = other.trackList_;
                        bitField0_ = (bitField0_ & ~0x00000001);
                    } else {
                        // Otherwise other's tracks are appended after the builder's own, in order.
                        ensureTrackListIsMutable();
                        trackList_.addAll(other.trackList_);
                    }
                    onChanged();
                }
            } else {
                if (!other.trackList_.isEmpty()) {
                    // An empty field builder is discarded and replaced by other's list. A new
                    // field builder is made only if alwaysUseFieldBuilders requires it.
                    if (trackListBuilder_.isEmpty()) {
                        trackListBuilder_.dispose();
                        trackListBuilder_ = null;
                        trackList_ = other.trackList_;
                        bitField0_ = (bitField0_ & ~0x00000001);
                        trackListBuilder_ =
                                GeneratedMessageV3.alwaysUseFieldBuilders
                                        ? getTrackListFieldBuilder() : null;
                    } else {
                        trackListBuilder_.addAllMessages(other.trackList_);
                    }
                }
            }
            if (!other.getActiveTrackId().isEmpty()) {
                activeTrackId_ = other.activeTrackId_;
                onChanged();
            }
            if (other.getActiveFrameIndex() != 0) {
                setActiveFrameIndex(other.getActiveFrameIndex());
            }
            // Map entries from other are added; keys present on both sides take other's value.
            internalGetMutableLayerAndRootIdMap().mergeFrom(
                    other.internalGetLayerAndRootIdMap());
            if (other.getPlayIntervalStartTime() != 0) {
                setPlayIntervalStartTime(other.getPlayIntervalStartTime());
            }
            if (other.getPlayIntervalEndTime() != 0) {
                setPlayIntervalEndTime(other.getPlayIntervalEndTime());
            }
            if (other.getEnablePlayInterval() != false) {
                setEnablePlayInterval(other.getEnablePlayInterval());
            }
            if (other.hasCutCacheTrack()) {
                // Merges into an existing cut-cache track field by field instead of replacing it.
                mergeCutCacheTrack(other.getCutCacheTrack());
            }
            // Unknown fields are merged too, and onChanged records the change once at the end.
            this.mergeUnknownFields(other.unknownFields);
            onChanged();
            return this;
        }

        @Override
        public final boolean isInitialized() {
            // The builder has no required fields either, so it always reports itself initialized.
            return true;
        }

        @Override
        public Builder mergeFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            AnimData parsedMessage = null;
            try {
                // parsePartialFrom skips the initialization check, and the merge happens in
                // finally. On a parse error whatever was read is merged before the underlying
                // IOException is rethrown.
                parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                parsedMessage = (AnimData) e.getUnfinishedMessage();
                throw e.unwrapIOException();
            } finally {
                if (parsedMessage != null) {
                    mergeFrom(parsedMessage);
                }
            }
            return this;
        }

        /**
         * Bit 0x1 set means trackList_ is a private ArrayList this builder may change in place.
         * Clear means the list may be shared or immutable and must be copied before any change.
         */
        private int bitField0_;

        private int ver_;

        @Override
        public int getVer() {
            return ver_;
        }

        /**
         * Each setter calls onChanged, which lets the base class tell a parent builder about the
         * edit.
         */
        public Builder setVer(int value) {

            ver_ = value;
            onChanged();
            return this;
        }

        /**
         * Clearing stores the default 0, which writeTo then omits as if never set.
         */
        public Builder clearVer() {

            ver_ = 0;
            onChanged();
            return this;
        }

        private int coverPos_;

        @Override
        public int getCoverPos() {
            return coverPos_;
        }

        public Builder setCoverPos(int value) {

            coverPos_ = value;
            onChanged();
            return this;
        }

        public Builder clearCoverPos() {

            coverPos_ = 0;
            onChanged();
            return this;
        }

        private int width_;

        @Override
        public int getWidth() {
            return width_;
        }

        public Builder setWidth(int value) {

            width_ = value;
            onChanged();
            return this;
        }

        public Builder clearWidth() {

            width_ = 0;
            onChanged();
            return this;
        }

        private int height_;

        @Override
        public int getHeight() {
            return height_;
        }

        public Builder setHeight(int value) {

            height_ = value;
            onChanged();
            return this;
        }

        public Builder clearHeight() {

            height_ = 0;
            onChanged();
            return this;
        }

        private int frameRate_;

        @Override
        public int getFrameRate() {
            return frameRate_;
        }

        public Builder setFrameRate(int value) {

            frameRate_ = value;
            onChanged();
            return this;
        }

        public Builder clearFrameRate() {

            frameRate_ = 0;
            onChanged();
            return this;
        }

        private float totalTimeSec_;

        @Override
        public float getTotalTimeSec() {
            return totalTimeSec_;
        }

        public Builder setTotalTimeSec(float value) {

            totalTimeSec_ = value;
            onChanged();
            return this;
        }

        public Builder clearTotalTimeSec() {

            totalTimeSec_ = 0F;
            onChanged();
            return this;
        }

        /**
         * Holds a String or a ByteString, converted on demand like the message field.
         */
        private Object firstTrackId_ = "";

        @Override
        public String getFirstTrackId() {
            Object ref = firstTrackId_;
            if (!(ref instanceof String)) {
                ByteString bs =
                        (ByteString) ref;
                String s = bs.toStringUtf8();
                firstTrackId_ = s;
                return s;
            } else {
                return (String) ref;
            }
        }

        @Override
        public ByteString
        getFirstTrackIdBytes() {
            Object ref = firstTrackId_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                firstTrackId_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        public Builder setFirstTrackId(
                String value) {
            // Null is rejected with NullPointerException; an empty string is allowed and means
            // "not set".
            Objects.requireNonNull(value);

            firstTrackId_ = value;
            onChanged();
            return this;
        }

        public Builder clearFirstTrackId() {

            // Resets to the default instance's value, the empty string.
            firstTrackId_ = getDefaultInstance().getFirstTrackId();
            onChanged();
            return this;
        }

        public Builder setFirstTrackIdBytes(
                ByteString value) {
            Objects.requireNonNull(value);

            // Bytes that are not valid UTF-8 are rejected, keeping the field readable as a String.
            checkByteStringIsUtf8(value);

            firstTrackId_ = value;
            onChanged();
            return this;
        }

        private List<AnimTrackData> trackList_ =
                java.util.Collections.emptyList();

        /**
         * Copy-on-write: the first change after construction, a merge or a build copies the list
         * into a new ArrayList and sets bit 0x1.
         */
        private void ensureTrackListIsMutable() {
            if (!((bitField0_ & 0x00000001) != 0)) {
                trackList_ = new ArrayList<AnimTrackData>(trackList_);
                bitField0_ |= 0x00000001;
            }
        }

        /**
         * Null while in plain-list mode; once created it owns the tracks and trackList_ is null.
         */
        private RepeatedFieldBuilderV3<
                AnimTrackData, AnimTrackData.Builder, AnimTrackDataOrBuilder> trackListBuilder_;

        @Override
        public List<AnimTrackData> getTrackListList() {
            if (trackListBuilder_ == null) {
                // Wrapped read-only so callers cannot bypass ensureTrackListIsMutable.
                return java.util.Collections.unmodifiableList(trackList_);
            } else {
                return trackListBuilder_.getMessageList();
            }
        }

        @Override
        public int getTrackListCount() {
            if (trackListBuilder_ == null) {
                return trackList_.size();
            } else {
                return trackListBuilder_.getCount();
            }
        }

        @Override
        public AnimTrackData getTrackList(int index) {
            if (trackListBuilder_ == null) {
                return trackList_.get(index);
            } else {
                return trackListBuilder_.getMessage(index);
            }
        }

        public Builder setTrackList(
                int index, AnimTrackData value) {
            // In list mode the index must already exist and null is rejected before the
            // copy-on-write step.
            if (trackListBuilder_ == null) {
                Objects.requireNonNull(value);
                ensureTrackListIsMutable();
                trackList_.set(index, value);
                onChanged();
            } else {
                trackListBuilder_.setMessage(index, value);
            }
            return this;
        }

        public Builder setTrackList(
                int index, AnimTrackData.Builder builderForValue) {
            if (trackListBuilder_ == null) {
                ensureTrackListIsMutable();
                // The passed builder is built at this moment, so later edits to it do not reach
                // this list.
                trackList_.set(index, builderForValue.build());
                onChanged();
            } else {
                trackListBuilder_.setMessage(index, builderForValue.build());
            }
            return this;
        }

        public Builder addTrackList(AnimTrackData value) {
            // Each add variant checks the mode first, so both storage forms receive identical
            // elements.
            if (trackListBuilder_ == null) {
                Objects.requireNonNull(value);
                ensureTrackListIsMutable();
                trackList_.add(value);
                onChanged();
            } else {
                trackListBuilder_.addMessage(value);
            }
            return this;
        }

        public Builder addTrackList(
                int index, AnimTrackData value) {
            if (trackListBuilder_ == null) {
                Objects.requireNonNull(value);
                ensureTrackListIsMutable();
                trackList_.add(index, value);
                onChanged();
            } else {
                trackListBuilder_.addMessage(index, value);
            }
            return this;
        }

        public Builder addTrackList(
                AnimTrackData.Builder builderForValue) {
            if (trackListBuilder_ == null) {
                ensureTrackListIsMutable();
                trackList_.add(builderForValue.build());
                onChanged();
            } else {
                trackListBuilder_.addMessage(builderForValue.build());
            }
            return this;
        }

        public Builder addTrackList(
                int index, AnimTrackData.Builder builderForValue) {
            if (trackListBuilder_ == null) {
                ensureTrackListIsMutable();
                trackList_.add(index, builderForValue.build());
                onChanged();
            } else {
                trackListBuilder_.addMessage(index, builderForValue.build());
            }
            return this;
        }

        public Builder addAllTrackList(
                Iterable<? extends AnimTrackData> values) {
            if (trackListBuilder_ == null) {
                ensureTrackListIsMutable();
                // Copies the elements from values into the now-mutable list.
                AbstractMessageLite.Builder.addAll(
                        values, trackList_);
                onChanged();
            } else {
                trackListBuilder_.addAllMessages(values);
            }
            return this;
        }

        public Builder clearTrackList() {
            if (trackListBuilder_ == null) {
                // Replaces the list instead of emptying it, so a list shared with a built message
                // is unaffected.
                trackList_ = java.util.Collections.emptyList();
                bitField0_ = (bitField0_ & ~0x00000001);
                onChanged();
            } else {
                trackListBuilder_.clear();
            }
            return this;
        }

        public Builder removeTrackList(int index) {
            if (trackListBuilder_ == null) {
                // Copies first if needed, then removes; a bad index throws
                // IndexOutOfBoundsException.
                ensureTrackListIsMutable();
                trackList_.remove(index);
                onChanged();
            } else {
                trackListBuilder_.remove(index);
            }
            return this;
        }

        public AnimTrackData.Builder getTrackListBuilder(
                int index) {
            // Switches to field-builder mode, and edits to the returned builder are reflected in
            // later builds.
            return getTrackListFieldBuilder().getBuilder(index);
        }

        @Override
        public AnimTrackDataOrBuilder getTrackListOrBuilder(
                int index) {
            if (trackListBuilder_ == null) {
                return trackList_.get(index);
            } else {
                return trackListBuilder_.getMessageOrBuilder(index);
            }
        }

        @Override
        public List<? extends AnimTrackDataOrBuilder>
        getTrackListOrBuilderList() {
            if (trackListBuilder_ != null) {
                return trackListBuilder_.getMessageOrBuilderList();
            } else {
                return java.util.Collections.unmodifiableList(trackList_);
            }
        }

        public AnimTrackData.Builder addTrackListBuilder() {
            // Appends a default track and returns its builder, so the new element can be filled in
            // place.
            return getTrackListFieldBuilder().addBuilder(
                    AnimTrackData.getDefaultInstance());
        }

        public AnimTrackData.Builder addTrackListBuilder(
                int index) {
            return getTrackListFieldBuilder().addBuilder(
                    index, AnimTrackData.getDefaultInstance());
        }

        public List<AnimTrackData.Builder>
        getTrackListBuilderList() {
            return getTrackListFieldBuilder().getBuilderList();
        }

        private RepeatedFieldBuilderV3<
                AnimTrackData, AnimTrackData.Builder, AnimTrackDataOrBuilder>
        getTrackListFieldBuilder() {
            if (trackListBuilder_ == null) {
                // Hands over the current list along with whether this builder owns it (bit 0x1),
                // plus the parent and clean state. trackList_ is then nulled so only the field
                // builder holds the tracks.
                trackListBuilder_ = new RepeatedFieldBuilderV3<>(
                        trackList_,
                        ((bitField0_ & 0x00000001) != 0),
                        getParentForChildren(),
                        isClean());
                trackList_ = null;
            }
            return trackListBuilder_;
        }

        /**
         * Same String/ByteString caching and validation scheme as firstTrackId_.
         */
        private Object activeTrackId_ = "";

        @Override
        public String getActiveTrackId() {
            Object ref = activeTrackId_;
            if (!(ref instanceof String)) {
                ByteString bs =
                        (ByteString) ref;
                String s = bs.toStringUtf8();
                activeTrackId_ = s;
                return s;
            } else {
                return (String) ref;
            }
        }

        @Override
        public ByteString
        getActiveTrackIdBytes() {
            Object ref = activeTrackId_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                activeTrackId_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        public Builder setActiveTrackId(
                String value) {
            Objects.requireNonNull(value);

            activeTrackId_ = value;
            onChanged();
            return this;
        }

        public Builder clearActiveTrackId() {

            activeTrackId_ = getDefaultInstance().getActiveTrackId();
            onChanged();
            return this;
        }

        public Builder setActiveTrackIdBytes(
                ByteString value) {
            Objects.requireNonNull(value);

            checkByteStringIsUtf8(value);

            activeTrackId_ = value;
            onChanged();
            return this;
        }

        private int activeFrameIndex_;

        @Override
        public int getActiveFrameIndex() {
            return activeFrameIndex_;
        }

        public Builder setActiveFrameIndex(int value) {

            activeFrameIndex_ = value;
            onChanged();
            return this;
        }

        public Builder clearActiveFrameIndex() {

            activeFrameIndex_ = 0;
            onChanged();
            return this;
        }

        /**
         * Null until first written; may be shared with a built message after buildPartial.
         */
        private MapField<
                String, String> layerAndRootIdMap_;

        private MapField<String, String>
        internalGetLayerAndRootIdMap() {
            if (layerAndRootIdMap_ == null) {
                return MapField.emptyMapField(
                        LayerAndRootIdMapDefaultEntryHolder.defaultEntry);
            }
            return layerAndRootIdMap_;
        }

        private MapField<String, String>
        internalGetMutableLayerAndRootIdMap() {
            // onChanged runs even when the caller only reads through the mutable map, since
            // changes through it cannot be tracked.
            onChanged();
            if (layerAndRootIdMap_ == null) {
                layerAndRootIdMap_ = MapField.newMapField(
                        LayerAndRootIdMapDefaultEntryHolder.defaultEntry);
            }
            // A map frozen by buildPartial is copied here, so the builder changes its own copy and
            // the built message keeps its own.
            if (!layerAndRootIdMap_.isMutable()) {
                layerAndRootIdMap_ = layerAndRootIdMap_.copy();
            }
            return layerAndRootIdMap_;
        }

        @Override
        public int getLayerAndRootIdMapCount() {
            return internalGetLayerAndRootIdMap().getMap().size();
        }

        @Override
        public boolean containsLayerAndRootIdMap(
                String key) {
            Objects.requireNonNull(key);
            return internalGetLayerAndRootIdMap().getMap().containsKey(key);
        }

        @Override
        @Deprecated
        public Map<String, String> getLayerAndRootIdMap() {
            return getLayerAndRootIdMapMap();
        }

        @Override
        public Map<String, String> getLayerAndRootIdMapMap() {
            return internalGetLayerAndRootIdMap().getMap();
        }

        @Override
        public String getLayerAndRootIdMapOrDefault(
                String key,
                String defaultValue) {
            Objects.requireNonNull(key);
            Map<String, String> map = internalGetLayerAndRootIdMap().getMap();
            return map.containsKey(key) ? map.get(key) : defaultValue;
        }

        @Override
        public String getLayerAndRootIdMapOrThrow(
                String key) {
            Objects.requireNonNull(key);
            Map<String, String> map = internalGetLayerAndRootIdMap().getMap();
            if (!map.containsKey(key)) {
                throw new IllegalArgumentException();
            }
            return map.get(key);
        }

        public Builder clearLayerAndRootIdMap() {
            // Goes through the mutable accessor, so a shared map is copied before clearing.
            internalGetMutableLayerAndRootIdMap().getMutableMap()
                    .clear();
            return this;
        }

        public Builder removeLayerAndRootIdMap(
                String key) {
            Objects.requireNonNull(key);
            // Removing a key that is absent changes nothing besides the change notification.
            internalGetMutableLayerAndRootIdMap().getMutableMap()
                    .remove(key);
            return this;
        }

        @Deprecated
        public Map<String, String>
        getMutableLayerAndRootIdMap() {
            // Gives direct write access to the live map; changes show up in the next build.
            return internalGetMutableLayerAndRootIdMap().getMutableMap();
        }

        public Builder putLayerAndRootIdMap(
                String key,
                String value) {
            // Keys and values must be non-null; an existing key's value is replaced.
            Objects.requireNonNull(key);
            Objects.requireNonNull(value);

            internalGetMutableLayerAndRootIdMap().getMutableMap()
                    .put(key, value);
            return this;
        }

        public Builder putAllLayerAndRootIdMap(
                Map<String, String> values) {
            // Entries from values are added over existing ones, later keys replacing earlier.
            internalGetMutableLayerAndRootIdMap().getMutableMap()
                    .putAll(values);
            return this;
        }

        private int playIntervalStartTime_;

        @Override
        public int getPlayIntervalStartTime() {
            return playIntervalStartTime_;
        }

        public Builder setPlayIntervalStartTime(int value) {

            playIntervalStartTime_ = value;
            onChanged();
            return this;
        }

        public Builder clearPlayIntervalStartTime() {

            playIntervalStartTime_ = 0;
            onChanged();
            return this;
        }

        private int playIntervalEndTime_;

        @Override
        public int getPlayIntervalEndTime() {
            return playIntervalEndTime_;
        }

        public Builder setPlayIntervalEndTime(int value) {

            playIntervalEndTime_ = value;
            onChanged();
            return this;
        }

        public Builder clearPlayIntervalEndTime() {

            playIntervalEndTime_ = 0;
            onChanged();
            return this;
        }

        private boolean enablePlayInterval_;

        @Override
        public boolean getEnablePlayInterval() {
            return enablePlayInterval_;
        }

        public Builder setEnablePlayInterval(boolean value) {

            enablePlayInterval_ = value;
            onChanged();
            return this;
        }

        public Builder clearEnablePlayInterval() {

            enablePlayInterval_ = false;
            onChanged();
            return this;
        }

        /**
         * Presence is tracked by the field being non-null or the field builder existing; only one
         * of the two is used at a time.
         */
        private AnimTrackData cutCacheTrack_;
        private SingleFieldBuilderV3<
                AnimTrackData, AnimTrackData.Builder, AnimTrackDataOrBuilder> cutCacheTrackBuilder_;

        @Override
        public boolean hasCutCacheTrack() {
            // Creating the field builder counts as presence. Calling getCutCacheTrackBuilder alone
            // makes the built message carry a default track, which writeTo emits as an empty field
            // 15.
            return cutCacheTrackBuilder_ != null || cutCacheTrack_ != null;
        }

        @Override
        public AnimTrackData getCutCacheTrack() {
            if (cutCacheTrackBuilder_ == null) {
                return cutCacheTrack_ == null ? AnimTrackData.getDefaultInstance() : cutCacheTrack_;
            } else {
                return cutCacheTrackBuilder_.getMessage();
            }
        }

        public Builder setCutCacheTrack(AnimTrackData value) {
            if (cutCacheTrackBuilder_ == null) {
                // In plain mode null is rejected before storing.
                Objects.requireNonNull(value);
                cutCacheTrack_ = value;
                onChanged();
            } else {
                cutCacheTrackBuilder_.setMessage(value);
            }

            return this;
        }

        public Builder setCutCacheTrack(
                AnimTrackData.Builder builderForValue) {
            if (cutCacheTrackBuilder_ == null) {
                // Stores a snapshot built now; later edits to builderForValue are not seen.
                cutCacheTrack_ = builderForValue.build();
                onChanged();
            } else {
                cutCacheTrackBuilder_.setMessage(builderForValue.build());
            }

            return this;
        }

        public Builder mergeCutCacheTrack(AnimTrackData value) {
            if (cutCacheTrackBuilder_ == null) {
                // With an existing track the two are merged; with none, value is stored directly.
                if (cutCacheTrack_ != null) {
                    cutCacheTrack_ =
                            AnimTrackData.newBuilder(cutCacheTrack_).mergeFrom(value).buildPartial();
                } else {
                    cutCacheTrack_ = value;
                }
                onChanged();
            } else {
                cutCacheTrackBuilder_.mergeFrom(value);
            }

            return this;
        }

        public Builder clearCutCacheTrack() {
            if (cutCacheTrackBuilder_ == null) {
                cutCacheTrack_ = null;
                onChanged();
            } else {
                // In builder mode the field builder is dropped as well, so hasCutCacheTrack
                // reports false afterwards.
                cutCacheTrack_ = null;
                cutCacheTrackBuilder_ = null;
            }

            return this;
        }

        public AnimTrackData.Builder getCutCacheTrackBuilder() {

            // Marks the builder changed before switching to builder mode, because edits made
            // through the returned builder happen out of sight.
            onChanged();
            return getCutCacheTrackFieldBuilder().getBuilder();
        }

        @Override
        public AnimTrackDataOrBuilder getCutCacheTrackOrBuilder() {
            if (cutCacheTrackBuilder_ != null) {
                return cutCacheTrackBuilder_.getMessageOrBuilder();
            } else {
                return cutCacheTrack_ == null ?
                        AnimTrackData.getDefaultInstance() : cutCacheTrack_;
            }
        }

        private SingleFieldBuilderV3<
                AnimTrackData, AnimTrackData.Builder, AnimTrackDataOrBuilder>
        getCutCacheTrackFieldBuilder() {
            if (cutCacheTrackBuilder_ == null) {
                // Seeded with the current track, or the default instance when absent; the plain
                // field is nulled so the field builder is the only holder.
                cutCacheTrackBuilder_ = new SingleFieldBuilderV3<>(
                        getCutCacheTrack(),
                        getParentForChildren(),
                        isClean());
                cutCacheTrack_ = null;
            }
            return cutCacheTrackBuilder_;
        }

        @Override
        public final Builder setUnknownFields(
                final UnknownFieldSet unknownFields) {
            // Overridden only to return the concrete Builder type.
            return super.setUnknownFields(unknownFields);
        }

        @Override
        public final Builder mergeUnknownFields(
                final UnknownFieldSet unknownFields) {
            return super.mergeUnknownFields(unknownFields);
        }
    }

    /**
     * Shared instance with every field at its default. getDefaultInstance returns it, and
     * mergeFrom and toBuilder compare against it by identity.
     */
    private static final AnimData DEFAULT_INSTANCE;

    static {
        DEFAULT_INSTANCE = new AnimData();
    }

    public static AnimData getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static final Parser<AnimData>
            PARSER = new AbstractParser<AnimData>() {
        @Override
        public AnimData parsePartialFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return new AnimData(input, extensionRegistry);
        }
    };

    public static Parser<AnimData> parser() {
        return PARSER;
    }

    @Override
    public Parser<AnimData> getParserForType() {
        return PARSER;
    }

    @Override
    public AnimData getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

}
