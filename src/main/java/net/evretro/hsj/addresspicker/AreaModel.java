package net.evretro.hsj.addresspicker;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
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

import codec.StringDecoder;

public final class AreaModel {
  public interface AreaOrBuilder extends
      MessageOrBuilder {
  }
  public  static final class Area extends
      GeneratedMessageV3 implements
      AreaOrBuilder {
  private static final long serialVersionUID = 0L;
    // Use Area.newBuilder() to construct.
    private Area(GeneratedMessageV3.Builder<?> builder) {
      super(builder);
    }
    private Area() {
      name_ = "";
    }

    @Override
    @SuppressWarnings({"unused"})
    public Object newInstance(
        UnusedPrivateParameter unused) {
      return new Area();
    }

    @Override
    public final UnknownFieldSet
    getUnknownFields() {
      return unknownFields;
    }
    private Area(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      this();
      if (extensionRegistry == null) {
        throw new NullPointerException();
      }
      UnknownFieldSet.Builder unknownFields =
          UnknownFieldSet.newBuilder();
      try {
        boolean done = false;
        while (!done) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              done = true;
              break;
            case 8: {

              id_ = input.readInt32();
              break;
            }
            case 16: {

              fatherId_ = input.readInt32();
              break;
            }
            case 26: {
              String s = input.readStringRequireUtf8();

              name_ = s;
              break;
            }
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
        throw e.setUnfinishedMessage(this);
      } catch (IOException e) {
        throw new InvalidProtocolBufferException(
            e).setUnfinishedMessage(this);
      } finally {
        this.unknownFields = unknownFields.build();
        makeExtensionsImmutable();
      }
    }
    public static final Descriptors.Descriptor
        getDescriptor() {
      return AreaModel.getAreaDescriptor();
    }

    @Override
    public FieldAccessorTable
        internalGetFieldAccessorTable() {
      return AreaModel.getAreaFieldAccessorTable().ensureFieldAccessorsInitialized(
              Area.class, AreaBuilder.class);
    }

    public static final int ID_FIELD_NUMBER = 1;
    private int id_;
    public int getId() {
      return id_;
    }

    public static final int FATHERID_FIELD_NUMBER = 2;
    private int fatherId_;
    public int getFatherId() {
      return fatherId_;
    }

    public static final int NAME_FIELD_NUMBER = 3;
    private volatile Object name_;
    public String getName() {
      Object ref = name_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs =
            (ByteString) ref;
        String s = bs.toStringUtf8();
        name_ = s;
        return s;
      }
    }
    public ByteString
        getNameBytes() {
      Object ref = name_;
      if (ref instanceof String) {
        ByteString b =
            ByteString.copyFromUtf8(
                (String) ref);
        name_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }

    private byte memoizedIsInitialized = -1;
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
    public void writeTo(CodedOutputStream output)
                        throws IOException {
      if (id_ != 0) {
        output.writeInt32(1, id_);
      }
      if (fatherId_ != 0) {
        output.writeInt32(2, fatherId_);
      }
      if (!getNameBytes().isEmpty()) {
        GeneratedMessageV3.writeString(output, 3, name_);
      }
      unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
      int size = memoizedSize;
      if (size != -1) {
        return size;
      }

      size = 0;
      if (id_ != 0) {
        size += CodedOutputStream
          .computeInt32Size(1, id_);
      }
      if (fatherId_ != 0) {
        size += CodedOutputStream
          .computeInt32Size(2, fatherId_);
      }
      if (!getNameBytes().isEmpty()) {
        size += GeneratedMessageV3.computeStringSize(3, name_);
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
      if (!(obj instanceof Area)) {
        return super.equals(obj);
      }
      Area other = (Area) obj;

      if (getId()
          != other.getId()) return false;
      if (getFatherId()
          != other.getFatherId()) return false;
      if (!getName()
          .equals(other.getName())) return false;
      if (!unknownFields.equals(other.unknownFields)) return false;
      return true;
    }

    @Override
    public int hashCode() {
      if (memoizedHashCode != 0) {
        return memoizedHashCode;
      }
      int hash = 779;
      hash = hash + getDescriptor().hashCode();
      hash = (37 * hash) + ID_FIELD_NUMBER;
      hash = (53 * hash) + getId();
      hash = (37 * hash) + FATHERID_FIELD_NUMBER;
      hash = (53 * hash) + getFatherId();
      hash = (37 * hash) + NAME_FIELD_NUMBER;
      hash = (53 * hash) + getName().hashCode();
      hash = (29 * hash) + unknownFields.hashCode();
      memoizedHashCode = hash;
      return hash;
    }

    public static Area parseFrom(
        ByteBuffer data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static Area parseFrom(
        ByteBuffer data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static Area parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static Area parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static Area parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static Area parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static Area parseFrom(InputStream input)
        throws IOException {
      return GeneratedMessageV3.parseWithIOException(PARSER, input);
    }
    public static Area parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
    }
    public static Area parseDelimitedFrom(InputStream input)
        throws IOException {
      return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
    }
    public static Area parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }
    public static Area parseFrom(
        CodedInputStream input)
        throws IOException {
      return GeneratedMessageV3.parseWithIOException(PARSER, input);
    }
    public static Area parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    public AreaBuilder newBuilderForType() { return newBuilder(); }
    public static AreaBuilder newBuilder() {
      return DEFAULT_INSTANCE.toBuilder();
    }
    public static AreaBuilder newBuilder(Area prototype) {
      return DEFAULT_INSTANCE.toBuilder().mergeArea(prototype);
    }
    @Override
    public AreaBuilder toBuilder() {
      return this == DEFAULT_INSTANCE
          ? new AreaBuilder() : new AreaBuilder().mergeArea(this);
    }

    @Override
    public AreaBuilder newBuilderForType(
        BuilderParent parent) {
      AreaBuilder builder = new AreaBuilder(parent);
      return builder;
    }
    public static final class AreaBuilder extends
        GeneratedMessageV3.Builder<AreaBuilder> implements
        AreaOrBuilder {
      @Override
      public FieldAccessorTable
          internalGetFieldAccessorTable() {
        return AreaModel.getAreaFieldAccessorTable().ensureFieldAccessorsInitialized(
                Area.class, AreaBuilder.class);
      }

      // Construct using Area.newBuilder()
      public AreaBuilder() {
        maybeForceBuilderInitialization();
      }

      public AreaBuilder(
          BuilderParent parent) {
        super(parent);
        maybeForceBuilderInitialization();
      }
      public final void maybeForceBuilderInitialization() {
        if (GeneratedMessageV3
                .alwaysUseFieldBuilders) {
        }
      }
      @Override
      public AreaBuilder clear() {
        super.clear();
        areaId = 0;

        fatherIdValue = 0;

        nameValue = "";

        return this;
      }

      @Override
      public Descriptors.Descriptor
          getDescriptorForType() {
        return AreaModel.getAreaDescriptor();
      }

      @Override
      public Area getDefaultInstanceForType() {
        return Area.getDefaultInstance();
      }

      @Override
      public Area build() {
        Area result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }

      @Override
      public Area buildPartial() {
        Area result = new Area(this);
        result.id_ = areaId;
        result.fatherId_ = fatherIdValue;
        result.name_ = nameValue;
        onBuilt();
        return result;
      }


      @Override
      public AreaBuilder clone() {
        return super.clone();
      }
      @Override
      public AreaBuilder setField(
          Descriptors.FieldDescriptor field,
          Object value) {
        return super.setField(field, value);
      }
      @Override
      public AreaBuilder clearField(
          Descriptors.FieldDescriptor field) {
        return super.clearField(field);
      }
      @Override
      public AreaBuilder clearOneof(
          Descriptors.OneofDescriptor oneof) {
        return super.clearOneof(oneof);
      }
      @Override
      public AreaBuilder setRepeatedField(
          Descriptors.FieldDescriptor field,
          int index, Object value) {
        return super.setRepeatedField(field, index, value);
      }
      @Override
      public AreaBuilder addRepeatedField(
          Descriptors.FieldDescriptor field,
          Object value) {
        return super.addRepeatedField(field, value);
      }
      @Override
      public AreaBuilder mergeFrom(Message other) {
        if (other instanceof Area) {
          return mergeArea((Area)other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }

      public AreaBuilder mergeArea(Area other) {
        if (other == Area.getDefaultInstance()) return this;
        if (other.getId() != 0) {
          setId(other.getId());
        }
        if (other.getFatherId() != 0) {
          setFatherId(other.getFatherId());
        }
        if (!other.getName().isEmpty()) {
          nameValue = other.name_;
          onChanged();
        }
        this.mergeUnknownFields(other.unknownFields);
        onChanged();
        return this;
      }

      @Override
      public final boolean isInitialized() {
        return true;
      }

      @Override
      public AreaBuilder mergeFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws IOException {
        Area parsedMessage = null;
        try {
          parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
          parsedMessage = (Area) e.getUnfinishedMessage();
          throw e.unwrapIOException();
        } finally {
          if (parsedMessage != null) {
            mergeArea(parsedMessage);
          }
        }
        return this;
      }
      public int areaId ;
      public AreaBuilder setId(int value) {

        areaId = value;
        onChanged();
        return this;
      }


      public int fatherIdValue;
      public AreaBuilder setFatherId(int value) {

        fatherIdValue = value;
        onChanged();
        return this;
      }


      public Object nameValue = "";

      @Override
      public final AreaBuilder setUnknownFields(
          final UnknownFieldSet unknownFields) {
        return super.setUnknownFields(unknownFields);
      }

      @Override
      public final AreaBuilder mergeUnknownFields(
          final UnknownFieldSet unknownFields) {
        return super.mergeUnknownFields(unknownFields);
      }


    }

    private static final Area DEFAULT_INSTANCE;
    static {
      DEFAULT_INSTANCE = new Area();
    }

    public static Area getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static final Parser<Area>
        PARSER = new AbstractParser<Area>() {
      @Override
      public Area parsePartialFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
        return new Area(input, extensionRegistry);
      }
    };

    public static Parser<Area> parser() {
      return PARSER;
    }

    @Override
    public Parser<Area> getParserForType() {
      return PARSER;
    }

    @Override
    public Area getDefaultInstanceForType() {
      return DEFAULT_INSTANCE;
    }

  }

  public  static final class AllAreas extends
      GeneratedMessageV3 implements
      MessageOrBuilder {
  private static final long serialVersionUID = 0L;
    // Use AllAreas.newBuilder() to construct.
    private AllAreas(GeneratedMessageV3.Builder<?> builder) {
      super(builder);
    }
    private AllAreas() {
      countryList_ = Collections.emptyList();
      stateList_ = Collections.emptyList();
      cityList_ = Collections.emptyList();
      regionList_ = Collections.emptyList();
    }

    @Override
    @SuppressWarnings({"unused"})
    public Object newInstance(
        UnusedPrivateParameter unused) {
      return new AllAreas();
    }

    @Override
    public final UnknownFieldSet
    getUnknownFields() {
      return unknownFields;
    }
    private AllAreas(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      this();
      if (extensionRegistry == null) {
        throw new NullPointerException();
      }
      int mutable_bitField0_ = 0;
      UnknownFieldSet.Builder unknownFields =
          UnknownFieldSet.newBuilder();
      try {
        boolean done = false;
        while (!done) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              done = true;
              break;
            case 10: {
              if (!((mutable_bitField0_ & 0x00000001) != 0)) {
                countryList_ = new ArrayList<Area>();
                mutable_bitField0_ |= 0x00000001;
              }
              countryList_.add(
                  input.readMessage(Area.parser(), extensionRegistry));
              break;
            }
            case 18: {
              if (!((mutable_bitField0_ & 0x00000002) != 0)) {
                stateList_ = new ArrayList<Area>();
                mutable_bitField0_ |= 0x00000002;
              }
              stateList_.add(
                  input.readMessage(Area.parser(), extensionRegistry));
              break;
            }
            case 26: {
              if (!((mutable_bitField0_ & 0x00000004) != 0)) {
                cityList_ = new ArrayList<Area>();
                mutable_bitField0_ |= 0x00000004;
              }
              cityList_.add(
                  input.readMessage(Area.parser(), extensionRegistry));
              break;
            }
            case 34: {
              if (!((mutable_bitField0_ & 0x00000008) != 0)) {
                regionList_ = new ArrayList<Area>();
                mutable_bitField0_ |= 0x00000008;
              }
              regionList_.add(
                  input.readMessage(Area.parser(), extensionRegistry));
              break;
            }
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
        throw e.setUnfinishedMessage(this);
      } catch (IOException e) {
        throw new InvalidProtocolBufferException(
            e).setUnfinishedMessage(this);
      } finally {
        if (((mutable_bitField0_ & 0x00000001) != 0)) {
          countryList_ = Collections.unmodifiableList(countryList_);
        }
        if (((mutable_bitField0_ & 0x00000002) != 0)) {
          stateList_ = Collections.unmodifiableList(stateList_);
        }
        if (((mutable_bitField0_ & 0x00000004) != 0)) {
          cityList_ = Collections.unmodifiableList(cityList_);
        }
        if (((mutable_bitField0_ & 0x00000008) != 0)) {
          regionList_ = Collections.unmodifiableList(regionList_);
        }
        this.unknownFields = unknownFields.build();
        makeExtensionsImmutable();
      }
    }
    public static final Descriptors.Descriptor
        getDescriptor() {
      return AreaModel.getAllAreasDescriptor();
    }

    @Override
    public FieldAccessorTable
        internalGetFieldAccessorTable() {
      return AreaModel.getAllAreasFieldAccessorTable().ensureFieldAccessorsInitialized(
              AllAreas.class, AllAreasBuilder.class);
    }

    public static final int COUNTRYLIST_FIELD_NUMBER = 1;
    private List<Area> countryList_;
    public List<Area> getCountryListList() {
      return countryList_;
    }
    public List<? extends AreaOrBuilder>
        getCountryListOrBuilderList() {
      return countryList_;
    }
    public int getCountryListCount() {
      return countryList_.size();
    }
    public Area getCountryList(int index) {
      return countryList_.get(index);
    }
    public AreaOrBuilder getCountryListOrBuilder(
        int index) {
      return countryList_.get(index);
    }

    public static final int STATELIST_FIELD_NUMBER = 2;
    private List<Area> stateList_;
    public List<Area> getStateListList() {
      return stateList_;
    }
    public List<? extends AreaOrBuilder>
        getStateListOrBuilderList() {
      return stateList_;
    }
    public int getStateListCount() {
      return stateList_.size();
    }
    public Area getStateList(int index) {
      return stateList_.get(index);
    }
    public AreaOrBuilder getStateListOrBuilder(
        int index) {
      return stateList_.get(index);
    }

    public static final int CITYLIST_FIELD_NUMBER = 3;
    private List<Area> cityList_;
    public List<Area> getCityListList() {
      return cityList_;
    }
    public List<? extends AreaOrBuilder>
        getCityListOrBuilderList() {
      return cityList_;
    }
    public int getCityListCount() {
      return cityList_.size();
    }
    public Area getCityList(int index) {
      return cityList_.get(index);
    }
    public AreaOrBuilder getCityListOrBuilder(
        int index) {
      return cityList_.get(index);
    }

    public static final int REGIONLIST_FIELD_NUMBER = 4;
    private List<Area> regionList_;
    public List<Area> getRegionListList() {
      return regionList_;
    }
    public List<? extends AreaOrBuilder>
        getRegionListOrBuilderList() {
      return regionList_;
    }
    public int getRegionListCount() {
      return regionList_.size();
    }
    public Area getRegionList(int index) {
      return regionList_.get(index);
    }
    public AreaOrBuilder getRegionListOrBuilder(
        int index) {
      return regionList_.get(index);
    }

    private byte memoizedIsInitialized = -1;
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
    public void writeTo(CodedOutputStream output)
                        throws IOException {
      for (int i = 0; i < countryList_.size(); i++) {
        output.writeMessage(1, countryList_.get(i));
      }
      for (int i = 0; i < stateList_.size(); i++) {
        output.writeMessage(2, stateList_.get(i));
      }
      for (int i = 0; i < cityList_.size(); i++) {
        output.writeMessage(3, cityList_.get(i));
      }
      for (int i = 0; i < regionList_.size(); i++) {
        output.writeMessage(4, regionList_.get(i));
      }
      unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
      int size = memoizedSize;
      if (size != -1) {
        return size;
      }

      size = 0;
      for (int i = 0; i < countryList_.size(); i++) {
        size += CodedOutputStream
          .computeMessageSize(1, countryList_.get(i));
      }
      for (int i = 0; i < stateList_.size(); i++) {
        size += CodedOutputStream
          .computeMessageSize(2, stateList_.get(i));
      }
      for (int i = 0; i < cityList_.size(); i++) {
        size += CodedOutputStream
          .computeMessageSize(3, cityList_.get(i));
      }
      for (int i = 0; i < regionList_.size(); i++) {
        size += CodedOutputStream
          .computeMessageSize(4, regionList_.get(i));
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
      if (!(obj instanceof AllAreas)) {
        return super.equals(obj);
      }
      AllAreas other = (AllAreas) obj;

      if (!getCountryListList()
          .equals(other.getCountryListList())) return false;
      if (!getStateListList()
          .equals(other.getStateListList())) return false;
      if (!getCityListList()
          .equals(other.getCityListList())) return false;
      if (!getRegionListList()
          .equals(other.getRegionListList())) return false;
      if (!unknownFields.equals(other.unknownFields)) return false;
      return true;
    }

    @Override
    public int hashCode() {
      if (memoizedHashCode != 0) {
        return memoizedHashCode;
      }
      int hash = 779;
      hash = hash + getDescriptor().hashCode();
      if (getCountryListCount() > 0) {
        hash = (37 * hash) + COUNTRYLIST_FIELD_NUMBER;
        hash = (53 * hash) + getCountryListList().hashCode();
      }
      if (getStateListCount() > 0) {
        hash = (37 * hash) + STATELIST_FIELD_NUMBER;
        hash = (53 * hash) + getStateListList().hashCode();
      }
      if (getCityListCount() > 0) {
        hash = (37 * hash) + CITYLIST_FIELD_NUMBER;
        hash = (53 * hash) + getCityListList().hashCode();
      }
      if (getRegionListCount() > 0) {
        hash = (37 * hash) + REGIONLIST_FIELD_NUMBER;
        hash = (53 * hash) + getRegionListList().hashCode();
      }
      hash = (29 * hash) + unknownFields.hashCode();
      memoizedHashCode = hash;
      return hash;
    }

    public static AllAreas parseFrom(
        ByteBuffer data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static AllAreas parseFrom(
        ByteBuffer data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static AllAreas parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static AllAreas parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static AllAreas parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static AllAreas parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static AllAreas parseFrom(InputStream input)
        throws IOException {
      return GeneratedMessageV3.parseWithIOException(PARSER, input);
    }
    public static AllAreas parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
    }
    public static AllAreas parseDelimitedFrom(InputStream input)
        throws IOException {
      return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
    }
    public static AllAreas parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }
    public static AllAreas parseFrom(
        CodedInputStream input)
        throws IOException {
      return GeneratedMessageV3.parseWithIOException(PARSER, input);
    }
    public static AllAreas parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    public AllAreasBuilder newBuilderForType() { return newBuilder(); }
    public static AllAreasBuilder newBuilder() {
      return DEFAULT_INSTANCE.toBuilder();
    }
    public static AllAreasBuilder newBuilder(AllAreas prototype) {
      return DEFAULT_INSTANCE.toBuilder().mergeAllAreas(prototype);
    }
    @Override
    public AllAreasBuilder toBuilder() {
      return this == DEFAULT_INSTANCE
          ? new AllAreasBuilder() : new AllAreasBuilder().mergeAllAreas(this);
    }

    @Override
    public AllAreasBuilder newBuilderForType(
        BuilderParent parent) {
      AllAreasBuilder builder = new AllAreasBuilder(parent);
      return builder;
    }
    public static final class AllAreasBuilder extends
        GeneratedMessageV3.Builder<AllAreasBuilder> implements
        MessageOrBuilder {
      @Override
      public FieldAccessorTable
          internalGetFieldAccessorTable() {
        return AreaModel.getAllAreasFieldAccessorTable().ensureFieldAccessorsInitialized(
                AllAreas.class, AllAreasBuilder.class);
      }

      // Construct using AllAreas.newBuilder()
      public AllAreasBuilder() {
        maybeForceBuilderInitialization();
      }

      public AllAreasBuilder(
          BuilderParent parent) {
        super(parent);
        maybeForceBuilderInitialization();
      }
      public final void maybeForceBuilderInitialization() {
        if (GeneratedMessageV3
                .alwaysUseFieldBuilders) {
          getCountryListFieldBuilder();
          getStateListFieldBuilder();
          getCityListFieldBuilder();
          getRegionListFieldBuilder();
        }
      }
      @Override
      public AllAreasBuilder clear() {
        super.clear();
        if (countryListBuilder == null) {
          countryList = Collections.emptyList();
          bitField0 = (bitField0 & ~0x00000001);
        } else {
          countryListBuilder.clear();
        }
        if (stateListBuilder == null) {
          stateList = Collections.emptyList();
          bitField0 = (bitField0 & ~0x00000002);
        } else {
          stateListBuilder.clear();
        }
        if (cityListBuilder == null) {
          cityList = Collections.emptyList();
          bitField0 = (bitField0 & ~0x00000004);
        } else {
          cityListBuilder.clear();
        }
        if (regionListBuilder == null) {
          regionList = Collections.emptyList();
          bitField0 = (bitField0 & ~0x00000008);
        } else {
          regionListBuilder.clear();
        }
        return this;
      }

      @Override
      public Descriptors.Descriptor
          getDescriptorForType() {
        return AreaModel.getAllAreasDescriptor();
      }

      @Override
      public AllAreas getDefaultInstanceForType() {
        return AllAreas.getDefaultInstance();
      }

      @Override
      public AllAreas build() {
        AllAreas result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }

      @Override
      public AllAreas buildPartial() {
        AllAreas result = new AllAreas(this);
        int from_bitField0_ = bitField0;
        if (countryListBuilder == null) {
          if (((from_bitField0_ & 0x00000001) != 0)) {
            countryList = Collections.unmodifiableList(countryList);
            bitField0 = (bitField0 & ~0x00000001);
          }
          result.countryList_ = countryList;
        } else {
          result.countryList_ = countryListBuilder.build();
        }
        if (stateListBuilder == null) {
          if (((bitField0 & 0x00000002) != 0)) {
            stateList = Collections.unmodifiableList(stateList);
            bitField0 = (bitField0 & ~0x00000002);
          }
          result.stateList_ = stateList;
        } else {
          result.stateList_ = stateListBuilder.build();
        }
        if (cityListBuilder == null) {
          if (((bitField0 & 0x00000004) != 0)) {
            cityList = Collections.unmodifiableList(cityList);
            bitField0 = (bitField0 & ~0x00000004);
          }
          result.cityList_ = cityList;
        } else {
          result.cityList_ = cityListBuilder.build();
        }
        if (regionListBuilder == null) {
          if (((bitField0 & 0x00000008) != 0)) {
            regionList = Collections.unmodifiableList(regionList);
            bitField0 = (bitField0 & ~0x00000008);
          }
          result.regionList_ = regionList;
        } else {
          result.regionList_ = regionListBuilder.build();
        }
        onBuilt();
        return result;
      }


      @Override
      public AllAreasBuilder clone() {
        return super.clone();
      }
      @Override
      public AllAreasBuilder setField(
          Descriptors.FieldDescriptor field,
          Object value) {
        return super.setField(field, value);
      }
      @Override
      public AllAreasBuilder clearField(
          Descriptors.FieldDescriptor field) {
        return super.clearField(field);
      }
      @Override
      public AllAreasBuilder clearOneof(
          Descriptors.OneofDescriptor oneof) {
        return super.clearOneof(oneof);
      }
      @Override
      public AllAreasBuilder setRepeatedField(
          Descriptors.FieldDescriptor field,
          int index, Object value) {
        return super.setRepeatedField(field, index, value);
      }
      @Override
      public AllAreasBuilder addRepeatedField(
          Descriptors.FieldDescriptor field,
          Object value) {
        return super.addRepeatedField(field, value);
      }
      @Override
      public AllAreasBuilder mergeFrom(Message other) {
        if (other instanceof AllAreas) {
          return mergeAllAreas((AllAreas)other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }

      public AllAreasBuilder mergeAllAreas(AllAreas other) {
        if (other == AllAreas.getDefaultInstance()) return this;
        if (countryListBuilder == null) {
          if (!other.countryList_.isEmpty()) {
            if (countryList.isEmpty()) {
              countryList = other.countryList_;
              bitField0 = (bitField0 & ~0x00000001);
            } else {
              ensureCountryListIsMutable();
              countryList.addAll(other.countryList_);
            }
            onChanged();
          }
        } else {
          if (!other.countryList_.isEmpty()) {
            if (countryListBuilder.isEmpty()) {
              countryListBuilder.dispose();
              countryListBuilder = null;
              countryList = other.countryList_;
              bitField0 = (bitField0 & ~0x00000001);
              countryListBuilder =
                GeneratedMessageV3.alwaysUseFieldBuilders ?
                   getCountryListFieldBuilder() : null;
            } else {
              countryListBuilder.addAllMessages(other.countryList_);
            }
          }
        }
        if (stateListBuilder == null) {
          if (!other.stateList_.isEmpty()) {
            if (stateList.isEmpty()) {
              stateList = other.stateList_;
              bitField0 = (bitField0 & ~0x00000002);
            } else {
              ensureStateListIsMutable();
              stateList.addAll(other.stateList_);
            }
            onChanged();
          }
        } else {
          if (!other.stateList_.isEmpty()) {
            if (stateListBuilder.isEmpty()) {
              stateListBuilder.dispose();
              stateListBuilder = null;
              stateList = other.stateList_;
              bitField0 = (bitField0 & ~0x00000002);
              stateListBuilder =
                GeneratedMessageV3.alwaysUseFieldBuilders ?
                   getStateListFieldBuilder() : null;
            } else {
              stateListBuilder.addAllMessages(other.stateList_);
            }
          }
        }
        if (cityListBuilder == null) {
          if (!other.cityList_.isEmpty()) {
            if (cityList.isEmpty()) {
              cityList = other.cityList_;
              bitField0 = (bitField0 & ~0x00000004);
            } else {
              ensureCityListIsMutable();
              cityList.addAll(other.cityList_);
            }
            onChanged();
          }
        } else {
          if (!other.cityList_.isEmpty()) {
            if (cityListBuilder.isEmpty()) {
              cityListBuilder.dispose();
              cityListBuilder = null;
              cityList = other.cityList_;
              bitField0 = (bitField0 & ~0x00000004);
              cityListBuilder =
                GeneratedMessageV3.alwaysUseFieldBuilders ?
                   getCityListFieldBuilder() : null;
            } else {
              cityListBuilder.addAllMessages(other.cityList_);
            }
          }
        }
        if (regionListBuilder == null) {
          if (!other.regionList_.isEmpty()) {
            if (regionList.isEmpty()) {
              regionList = other.regionList_;
              bitField0 = (bitField0 & ~0x00000008);
            } else {
              ensureRegionListIsMutable();
              regionList.addAll(other.regionList_);
            }
            onChanged();
          }
        } else {
          if (!other.regionList_.isEmpty()) {
            if (regionListBuilder.isEmpty()) {
              regionListBuilder.dispose();
              regionListBuilder = null;
              regionList = other.regionList_;
              bitField0 = (bitField0 & ~0x00000008);
              regionListBuilder =
                GeneratedMessageV3.alwaysUseFieldBuilders ?
                   getRegionListFieldBuilder() : null;
            } else {
              regionListBuilder.addAllMessages(other.regionList_);
            }
          }
        }
        this.mergeUnknownFields(other.unknownFields);
        onChanged();
        return this;
      }

      @Override
      public final boolean isInitialized() {
        return true;
      }

      @Override
      public AllAreasBuilder mergeFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws IOException {
        AllAreas parsedMessage = null;
        try {
          parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
          parsedMessage = (AllAreas) e.getUnfinishedMessage();
          throw e.unwrapIOException();
        } finally {
          if (parsedMessage != null) {
            mergeAllAreas(parsedMessage);
          }
        }
        return this;
      }
      public int bitField0;

      public List<Area> countryList = Collections.emptyList();
      public final void ensureCountryListIsMutable() {
        if (!((bitField0 & 0x00000001) != 0)) {
          countryList = new ArrayList<Area>(countryList);
          bitField0 |= 0x00000001;
         }
      }

      public RepeatedFieldBuilderV3<
          Area, Area.AreaBuilder, AreaOrBuilder> countryListBuilder;

      public final RepeatedFieldBuilderV3<
          Area, Area.AreaBuilder, AreaOrBuilder>
          getCountryListFieldBuilder() {
        if (countryListBuilder == null) {
          countryListBuilder = new RepeatedFieldBuilderV3<
              Area, Area.AreaBuilder, AreaOrBuilder>(
                  countryList,
                  ((bitField0 & 0x00000001) != 0),
                  getParentForChildren(),
                  isClean());
          countryList = null;
        }
        return countryListBuilder;
      }

      public List<Area> stateList = Collections.emptyList();
      public final void ensureStateListIsMutable() {
        if (!((bitField0 & 0x00000002) != 0)) {
          stateList = new ArrayList<Area>(stateList);
          bitField0 |= 0x00000002;
         }
      }

      public RepeatedFieldBuilderV3<
          Area, Area.AreaBuilder, AreaOrBuilder> stateListBuilder;

      public final RepeatedFieldBuilderV3<
          Area, Area.AreaBuilder, AreaOrBuilder>
          getStateListFieldBuilder() {
        if (stateListBuilder == null) {
          stateListBuilder = new RepeatedFieldBuilderV3<
              Area, Area.AreaBuilder, AreaOrBuilder>(
                  stateList,
                  ((bitField0 & 0x00000002) != 0),
                  getParentForChildren(),
                  isClean());
          stateList = null;
        }
        return stateListBuilder;
      }

      public List<Area> cityList = Collections.emptyList();
      public final void ensureCityListIsMutable() {
        if (!((bitField0 & 0x00000004) != 0)) {
          cityList = new ArrayList<Area>(cityList);
          bitField0 |= 0x00000004;
         }
      }

      public RepeatedFieldBuilderV3<
          Area, Area.AreaBuilder, AreaOrBuilder> cityListBuilder;

      public final RepeatedFieldBuilderV3<
          Area, Area.AreaBuilder, AreaOrBuilder>
          getCityListFieldBuilder() {
        if (cityListBuilder == null) {
          cityListBuilder = new RepeatedFieldBuilderV3<
              Area, Area.AreaBuilder, AreaOrBuilder>(
                  cityList,
                  ((bitField0 & 0x00000004) != 0),
                  getParentForChildren(),
                  isClean());
          cityList = null;
        }
        return cityListBuilder;
      }

      public List<Area> regionList = Collections.emptyList();
      public final void ensureRegionListIsMutable() {
        if (!((bitField0 & 0x00000008) != 0)) {
          regionList = new ArrayList<Area>(regionList);
          bitField0 |= 0x00000008;
         }
      }

      public RepeatedFieldBuilderV3<
          Area, Area.AreaBuilder, AreaOrBuilder> regionListBuilder;

      public final RepeatedFieldBuilderV3<
          Area, Area.AreaBuilder, AreaOrBuilder>
          getRegionListFieldBuilder() {
        if (regionListBuilder == null) {
          regionListBuilder = new RepeatedFieldBuilderV3<
              Area, Area.AreaBuilder, AreaOrBuilder>(
                  regionList,
                  ((bitField0 & 0x00000008) != 0),
                  getParentForChildren(),
                  isClean());
          regionList = null;
        }
        return regionListBuilder;
      }

      @Override
      public final AllAreasBuilder setUnknownFields(
          final UnknownFieldSet unknownFields) {
        return super.setUnknownFields(unknownFields);
      }

      @Override
      public final AllAreasBuilder mergeUnknownFields(
          final UnknownFieldSet unknownFields) {
        return super.mergeUnknownFields(unknownFields);
      }


    }

    private static final AllAreas DEFAULT_INSTANCE;
    static {
      DEFAULT_INSTANCE = new AllAreas();
    }

    public static AllAreas getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static final Parser<AllAreas>
        PARSER = new AbstractParser<AllAreas>() {
      @Override
      public AllAreas parsePartialFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
        return new AllAreas(input, extensionRegistry);
      }
    };

    public static Parser<AllAreas> parser() {
      return PARSER;
    }

    @Override
    public Parser<AllAreas> getParserForType() {
      return PARSER;
    }

    @Override
    public AllAreas getDefaultInstanceForType() {
      return DEFAULT_INSTANCE;
    }

  }

  public static final Descriptors.Descriptor
    areaDescriptor;
  public static final
    GeneratedMessageV3.FieldAccessorTable areaFieldAccessorTable;

  public static final Descriptors.Descriptor
    allAreasDescriptor;
  public static final
    GeneratedMessageV3.FieldAccessorTable allAreasFieldAccessorTable;

  public static Descriptors.Descriptor getAreaDescriptor() {
    return areaDescriptor;
  }

  public static GeneratedMessageV3.FieldAccessorTable getAreaFieldAccessorTable() {
    return areaFieldAccessorTable;
  }

  public static Descriptors.Descriptor getAllAreasDescriptor() {
    return allAreasDescriptor;
  }

  public static GeneratedMessageV3.FieldAccessorTable getAllAreasFieldAccessorTable() {
    return allAreasFieldAccessorTable;
  }

  public static Descriptors.FileDescriptor
      getFileDescriptor() {
    return fileDescriptor;
  }
  public static  Descriptors.FileDescriptor
      fileDescriptor;
  // Builds the file descriptor from the encoded descriptor data, then the message descriptors and accessor tables.
  static {
    String[] descriptorData = {StringDecoder.decode("YnkrAhcOTwACBwcFUkBlZTECDRJ4enhtCBRoaVNrWHd9cXp4DhIeGBcdKBRoalNrWHd9bXp0BhIHFWpsQXFYYVEeenouDRwxGhYLA2B1a3sTBwYEBAAWLRkDHGtrUHFHakJ1RjIYFRN9eXp5GwcLBBcjCAMEcHFKc1pkU3VeKQEPEWB4a3gTAQcTPBscFWhzSHBCe0BqTzECDRJ4aXhlExUXARwEPBscFWh0SHBCe0BqTzECDRIoW3hzDxUERhsfERwMCF4YGxlEERYLExUDGwMDExkKEzJ5KQEPET8ABRUcIHIIdgIdDgQfWw==")};
    fileDescriptor = Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, new Descriptors.FileDescriptor[] {
    });
    areaDescriptor = getFileDescriptor().getMessageTypes().get(0);

    areaFieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
      areaDescriptor,
        new String[] {
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
        }
    );

    allAreasDescriptor = getFileDescriptor().getMessageTypes().get(1);

    allAreasFieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
      allAreasDescriptor,
        new String[] {
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
        }
    );
  }
}
