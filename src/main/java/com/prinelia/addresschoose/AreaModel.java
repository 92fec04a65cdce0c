package com.prinelia.addresschoose;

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
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public final class AreaModel {
    // Serialized descriptor of Area.proto (messages Area and AllAreas).
    private static Descriptors.FileDescriptor descriptor = Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(new String[]{"\n\nArea.proto\"2\n\u0004Area\u0012\n\n\u0002id\u0018\u0001 \u0001(\u0005\u0012\u0010\n\bfatherId\u0018\u0002 \u0001(\u0005\u0012\f\n\u0004name\u0018\u0003 \u0001(\t\"t\n\bAllAreas\u0012\u001a\n\u000bcountryList\u0018\u0001 \u0003(\u000b2\u0005.Area\u0012\u0018\n\tstateList\u0018\u0002 \u0003(\u000b2\u0005.Area\u0012\u0017\n\bcityList\u0018\u0003 \u0003(\u000b2\u0005.Area\u0012\u0019\n\nregionList\u0018\u0004 \u0003(\u000b2\u0005.AreaB&\n\u0017com.nanck.addresschooseB\tAreaModelH\u0001b\u0006proto3"},
            new Descriptors.FileDescriptor[0]);
    private static final Descriptors.Descriptor areaDescriptor;
    private static final GeneratedMessageV3.FieldAccessorTable areaFieldAccessorTable;
    private static final Descriptors.Descriptor allAreasDescriptor;
    private static final GeneratedMessageV3.FieldAccessorTable allAreasFieldAccessorTable;

    public static final class AllAreas extends GeneratedMessageV3 implements MessageOrBuilder {
        private static final AllAreas DEFAULT_INSTANCE;
        private List<Area> countryList;
        private List<Area> stateList;
        private List<Area> cityList;
        private List<Area> regionList;
        private byte memoizedIsInitialized = -1;
        private static final Parser<AllAreas> PARSER;
        public int hashCode() {
            int memoizedHashCode = this.memoizedHashCode;
            if (memoizedHashCode != 0) {
                return memoizedHashCode;
            }
            int hash = 779 + getDescriptor().hashCode();
            if (this.getCountryListCount() > 0) {
                hash = hash * 37 + 1;
                hash = hash * 53 + this.getCountryListList().hashCode();
            }
            if (this.getStateListCount() > 0) {
                hash = hash * 37 + 2;
                hash = hash * 53 + this.getStateListList().hashCode();
            }
            if (this.getCityListCount() > 0) {
                hash = hash * 37 + 3;
                hash = hash * 53 + this.getCityListList().hashCode();
            }
            if (this.getRegionListCount() > 0) {
                hash = hash * 37 + 4;
                hash = hash * 53 + this.getRegionListList().hashCode();
            }
            hash = hash * 29 + this.unknownFields.hashCode();
            return this.memoizedHashCode = hash;
        }
        private AllAreas(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
        }
        private AllAreas() {
            this.countryList = Collections.emptyList();
            this.stateList = Collections.emptyList();
            this.cityList = Collections.emptyList();
            this.regionList = Collections.emptyList();
        }
        protected Object newInstance(UnusedPrivateParameter unused) {
            return new AllAreas();
        }
        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }
        private AllAreas(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            this();
            Objects.requireNonNull(extensionRegistry);
            int mutable_bitField0_ = 0;
            UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
            try {
                boolean done = false;
                while(!done) {
                    int tag = input.readTag();
                    switch(tag) {
                        case 0:
                            done = true;
                            break;
                        case 10:
                            if ((mutable_bitField0_ & 1) == 0) {
                                this.countryList = new ArrayList();
                                mutable_bitField0_ |= 1;
                            }
                            this.countryList.add(input.readMessage(Area.parser(), extensionRegistry));
                            break;
                        case 18:
                            if ((mutable_bitField0_ & 2) == 0) {
                                this.stateList = new ArrayList();
                                mutable_bitField0_ |= 2;
                            }
                            this.stateList.add(input.readMessage(Area.parser(), extensionRegistry));
                            break;
                        case 26:
                            if ((mutable_bitField0_ & 4) == 0) {
                                this.cityList = new ArrayList();
                                mutable_bitField0_ |= 4;
                            }
                            this.cityList.add(input.readMessage(Area.parser(), extensionRegistry));
                            break;
                        case 34:
                            if ((mutable_bitField0_ & 8) == 0) {
                                this.regionList = new ArrayList();
                                mutable_bitField0_ |= 8;
                            }
                            this.regionList.add(input.readMessage(Area.parser(), extensionRegistry));
                            break;
                        default:
                            if (!this.parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                                done = true;
                            }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw (new InvalidProtocolBufferException(e)).setUnfinishedMessage(this);
            } finally {
                if ((mutable_bitField0_ & 1) != 0) {
                    this.countryList = Collections.unmodifiableList(this.countryList);
                }
                if ((mutable_bitField0_ & 2) != 0) {
                    this.stateList = Collections.unmodifiableList(this.stateList);
                }
                if ((mutable_bitField0_ & 4) != 0) {
                    this.cityList = Collections.unmodifiableList(this.cityList);
                }
                if ((mutable_bitField0_ & 8) != 0) {
                    this.regionList = Collections.unmodifiableList(this.regionList);
                }
                this.unknownFields = unknownFields.build();
                this.makeExtensionsImmutable();
            }

        }
        public static final Descriptors.Descriptor getDescriptor() {
            return allAreasDescriptor;
        }
        protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return allAreasFieldAccessorTable.ensureFieldAccessorsInitialized(AllAreas.class, AllAreas.AllAreasBuilder.class);
        }
        public List<Area> getCountryListList() {
            return this.countryList;
        }
        public int getCountryListCount() {
            return this.countryList.size();
        }
        public List<Area> getStateListList() {
            return this.stateList;
        }
        public int getStateListCount() {
            return this.stateList.size();
        }
        public List<Area> getCityListList() {
            return this.cityList;
        }
        public int getCityListCount() {
            return this.cityList.size();
        }
        public List<Area> getRegionListList() {
            return this.regionList;
        }
        public int getRegionListCount() {
            return this.regionList.size();
        }
        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            } else if (isInitialized == 0) {
                return false;
            } else {
                this.memoizedIsInitialized = 1;
                return true;
            }
        }
        public void writeTo(CodedOutputStream output) throws IOException {
            for(int i = 0; i < this.countryList.size(); ++i) {
                output.writeMessage(1, this.countryList.get(i));
            }
            for(int i = 0; i < this.stateList.size(); ++i) {
                output.writeMessage(2, this.stateList.get(i));
            }
            for(int i = 0; i < this.cityList.size(); ++i) {
                output.writeMessage(3, this.cityList.get(i));
            }
            for(int i = 0; i < this.regionList.size(); ++i) {
                output.writeMessage(4, this.regionList.get(i));
            }
            this.unknownFields.writeTo(output);
        }
        public int getSerializedSize() {
            int size = this.memoizedSize;
            if (size != -1) {
                return size;
            } else {
                size = 0;
                int i;
                for(i = 0; i < this.countryList.size(); ++i) {
                    size += CodedOutputStream.computeMessageSize(1, this.countryList.get(i));
                }
                for(i = 0; i < this.stateList.size(); ++i) {
                    size += CodedOutputStream.computeMessageSize(2, this.stateList.get(i));
                }
                for(i = 0; i < this.cityList.size(); ++i) {
                    size += CodedOutputStream.computeMessageSize(3, this.cityList.get(i));
                }
                for(i = 0; i < this.regionList.size(); ++i) {
                    size += CodedOutputStream.computeMessageSize(4, this.regionList.get(i));
                }
                size += this.unknownFields.getSerializedSize();
                this.memoizedSize = size;
                return size;
            }
        }
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            } else if (!(obj instanceof AllAreas)) {
                return super.equals(obj);
            } else {
                AllAreas other = (AllAreas)obj;
                if (!this.getCountryListList().equals(other.getCountryListList())) {
                    return false;
                } else if (!this.getStateListList().equals(other.getStateListList())) {
                    return false;
                } else if (!this.getCityListList().equals(other.getCityListList())) {
                    return false;
                } else if (!this.getRegionListList().equals(other.getRegionListList())) {
                    return false;
                } else {
                    return this.unknownFields.equals(other.unknownFields);
                }
            }
        }
        public static AreaModel.AllAreas parseFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }
        public static AreaModel.AllAreas.AllAreasBuilder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }
        public AreaModel.AllAreas.AllAreasBuilder newBuilderForType() {
            return newBuilder();
        }
        public AreaModel.AllAreas.AllAreasBuilder toBuilder() {
            return this == DEFAULT_INSTANCE ? new AreaModel.AllAreas.AllAreasBuilder() : (new AreaModel.AllAreas.AllAreasBuilder()).mergeAllAreas(this);
        }
        protected AreaModel.AllAreas.AllAreasBuilder newBuilderForType(BuilderParent parent) {
            AreaModel.AllAreas.AllAreasBuilder builder = new AreaModel.AllAreas.AllAreasBuilder(parent);
            return builder;
        }
        public static AreaModel.AllAreas getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }
        public Parser<AreaModel.AllAreas> getParserForType() {
            return PARSER;
        }
        public AreaModel.AllAreas getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }
        static {
            DEFAULT_INSTANCE = new AreaModel.AllAreas();
            PARSER = new AbstractParser<AllAreas>() {
                public AllAreas parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                    return new AllAreas(input, extensionRegistry);
                }
            };
        }
        public static final class AllAreasBuilder extends Builder<AllAreasBuilder> implements MessageOrBuilder {
            private int bitField0_;
            private List<Area> countryList_ = Collections.emptyList();
            private RepeatedFieldBuilderV3<Area, Area.AreaBuilder, MessageOrBuilder> countryListBuilder_;
            private List<Area> stateList_ = Collections.emptyList();
            private RepeatedFieldBuilderV3<Area, Area.AreaBuilder, MessageOrBuilder> stateListBuilder_;
            private List<Area> cityList_ = Collections.emptyList();
            private RepeatedFieldBuilderV3<Area, Area.AreaBuilder, MessageOrBuilder> cityListBuilder_;
            private List<Area> regionList_ = Collections.emptyList();
            private RepeatedFieldBuilderV3<Area, Area.AreaBuilder, MessageOrBuilder> regionListBuilder_;

            protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
                return allAreasFieldAccessorTable.ensureFieldAccessorsInitialized(AllAreas.class, AllAreas.AllAreasBuilder.class);
            }

            private AllAreasBuilder() {
                this.maybeForceBuilderInitialization();
            }

            private AllAreasBuilder(BuilderParent parent) {
                super(parent);
                this.maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                if (alwaysUseFieldBuilders) {
                    this.getCountryListFieldBuilder();
                    this.getStateListFieldBuilder();
                    this.getCityListFieldBuilder();
                    this.getRegionListFieldBuilder();
                }

            }

            public AllAreas.AllAreasBuilder clear() {
                super.clear();
                if (this.countryListBuilder_ == null) {
                    this.countryList_ = Collections.emptyList();
                    this.bitField0_ &= -2;
                } else {
                    this.countryListBuilder_.clear();
                }

                if (this.stateListBuilder_ == null) {
                    this.stateList_ = Collections.emptyList();
                    this.bitField0_ &= -3;
                } else {
                    this.stateListBuilder_.clear();
                }

                if (this.cityListBuilder_ == null) {
                    this.cityList_ = Collections.emptyList();
                    this.bitField0_ &= -5;
                } else {
                    this.cityListBuilder_.clear();
                }

                if (this.regionListBuilder_ == null) {
                    this.regionList_ = Collections.emptyList();
                    this.bitField0_ &= -9;
                } else {
                    this.regionListBuilder_.clear();
                }

                return this;
            }

            public Descriptors.Descriptor getDescriptorForType() {
                return allAreasDescriptor;
            }

            public AllAreas getDefaultInstanceForType() {
                return AllAreas.getDefaultInstance();
            }

            public AllAreas build() {
                AllAreas result = this.buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                } else {
                    return result;
                }
            }

            public AllAreas buildPartial() {
                AllAreas result = new AllAreas(this);
                if (this.countryListBuilder_ == null) {
                    if ((this.bitField0_ & 1) != 0) {
                        this.countryList_ = Collections.unmodifiableList(this.countryList_);
                        this.bitField0_ &= -2;
                    }

                    result.countryList = this.countryList_;
                } else {
                    result.countryList = this.countryListBuilder_.build();
                }

                if (this.stateListBuilder_ == null) {
                    if ((this.bitField0_ & 2) != 0) {
                        this.stateList_ = Collections.unmodifiableList(this.stateList_);
                        this.bitField0_ &= -3;
                    }

                    result.stateList = this.stateList_;
                } else {
                    result.stateList = this.stateListBuilder_.build();
                }

                if (this.cityListBuilder_ == null) {
                    if ((this.bitField0_ & 4) != 0) {
                        this.cityList_ = Collections.unmodifiableList(this.cityList_);
                        this.bitField0_ &= -5;
                    }

                    result.cityList = this.cityList_;
                } else {
                    result.cityList = this.cityListBuilder_.build();
                }

                if (this.regionListBuilder_ == null) {
                    if ((this.bitField0_ & 8) != 0) {
                        this.regionList_ = Collections.unmodifiableList(this.regionList_);
                        this.bitField0_ &= -9;
                    }

                    result.regionList = this.regionList_;
                } else {
                    result.regionList = this.regionListBuilder_.build();
                }

                this.onBuilt();
                return result;
            }

            public AllAreas.AllAreasBuilder clone() {
                return (AllAreas.AllAreasBuilder)super.clone();
            }

            public AllAreas.AllAreasBuilder setField(Descriptors.FieldDescriptor field, Object value) {
                return (AllAreas.AllAreasBuilder)super.setField(field, value);
            }

            public AllAreas.AllAreasBuilder clearField(Descriptors.FieldDescriptor field) {
                return (AllAreas.AllAreasBuilder)super.clearField(field);
            }

            public AllAreas.AllAreasBuilder clearOneof(Descriptors.OneofDescriptor oneof) {
                return (AllAreas.AllAreasBuilder)super.clearOneof(oneof);
            }

            public AllAreas.AllAreasBuilder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
                return (AllAreas.AllAreasBuilder)super.setRepeatedField(field, index, value);
            }

            public AllAreas.AllAreasBuilder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
                return (AllAreas.AllAreasBuilder)super.addRepeatedField(field, value);
            }

            public final AllAreas.AllAreasBuilder setUnknownFields(UnknownFieldSet unknownFields) {
                return super.setUnknownFields(unknownFields);
            }

            public final AllAreas.AllAreasBuilder mergeUnknownFields(UnknownFieldSet unknownFields) {
                return super.mergeUnknownFields(unknownFields);
            }

            public AllAreas.AllAreasBuilder mergeFrom(Message other) {
                if (other instanceof AllAreas) {
                    return this.mergeAllAreas((AllAreas)other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            public AllAreas.AllAreasBuilder mergeAllAreas(AllAreas other) {
                if (other == AllAreas.getDefaultInstance()) {
                    return this;
                } else {
                    if (this.countryListBuilder_ == null) {
                        if (!other.countryList.isEmpty()) {
                            if (this.countryList_.isEmpty()) {
                                this.countryList_ = other.countryList;
                                this.bitField0_ &= -2;
                            } else {
                                this.ensureCountryListIsMutable();
                                this.countryList_.addAll(other.countryList);
                            }

                            this.onChanged();
                        }
                    } else if (!other.countryList.isEmpty()) {
                        if (this.countryListBuilder_.isEmpty()) {
                            this.countryListBuilder_.dispose();
                            this.countryListBuilder_ = null;
                            this.countryList_ = other.countryList;
                            this.bitField0_ &= -2;
                            this.countryListBuilder_ = alwaysUseFieldBuilders ? this.getCountryListFieldBuilder() : null;
                        } else {
                            this.countryListBuilder_.addAllMessages(other.countryList);
                        }
                    }

                    if (this.stateListBuilder_ == null) {
                        if (!other.stateList.isEmpty()) {
                            if (this.stateList_.isEmpty()) {
                                this.stateList_ = other.stateList;
                                this.bitField0_ &= -3;
                            } else {
                                this.ensureStateListIsMutable();
                                this.stateList_.addAll(other.stateList);
                            }

                            this.onChanged();
                        }
                    } else if (!other.stateList.isEmpty()) {
                        if (this.stateListBuilder_.isEmpty()) {
                            this.stateListBuilder_.dispose();
                            this.stateListBuilder_ = null;
                            this.stateList_ = other.stateList;
                            this.bitField0_ &= -3;
                            this.stateListBuilder_ = alwaysUseFieldBuilders ? this.getStateListFieldBuilder() : null;
                        } else {
                            this.stateListBuilder_.addAllMessages(other.stateList);
                        }
                    }

                    if (this.cityListBuilder_ == null) {
                        if (!other.cityList.isEmpty()) {
                            if (this.cityList_.isEmpty()) {
                                this.cityList_ = other.cityList;
                                this.bitField0_ &= -5;
                            } else {
                                this.ensureCityListIsMutable();
                                this.cityList_.addAll(other.cityList);
                            }

                            this.onChanged();
                        }
                    } else if (!other.cityList.isEmpty()) {
                        if (this.cityListBuilder_.isEmpty()) {
                            this.cityListBuilder_.dispose();
                            this.cityListBuilder_ = null;
                            this.cityList_ = other.cityList;
                            this.bitField0_ &= -5;
                            this.cityListBuilder_ = alwaysUseFieldBuilders ? this.getCityListFieldBuilder() : null;
                        } else {
                            this.cityListBuilder_.addAllMessages(other.cityList);
                        }
                    }

                    if (this.regionListBuilder_ == null) {
                        if (!other.regionList.isEmpty()) {
                            if (this.regionList_.isEmpty()) {
                                this.regionList_ = other.regionList;
                                this.bitField0_ &= -9;
                            } else {
                                this.ensureRegionListIsMutable();
                                this.regionList_.addAll(other.regionList);
                            }

                            this.onChanged();
                        }
                    } else if (!other.regionList.isEmpty()) {
                        if (this.regionListBuilder_.isEmpty()) {
                            this.regionListBuilder_.dispose();
                            this.regionListBuilder_ = null;
                            this.regionList_ = other.regionList;
                            this.bitField0_ &= -9;
                            this.regionListBuilder_ = alwaysUseFieldBuilders ? this.getRegionListFieldBuilder() : null;
                        } else {
                            this.regionListBuilder_.addAllMessages(other.regionList);
                        }
                    }

                    this.mergeUnknownFields(other.unknownFields);
                    this.onChanged();
                    return this;
                }
            }

            public final boolean isInitialized() {
                return true;
            }

            public AllAreas.AllAreasBuilder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                AllAreas parsedMessage = null;

                try {
                    parsedMessage = (AllAreas)AllAreas.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (AllAreas)e.getUnfinishedMessage();
                    throw e.unwrapIOException();
                } finally {
                    if (parsedMessage != null) {
                        this.mergeAllAreas(parsedMessage);
                    }

                }

                return this;
            }

            private void ensureCountryListIsMutable() {
                if ((this.bitField0_ & 1) == 0) {
                    this.countryList_ = new ArrayList(this.countryList_);
                    this.bitField0_ |= 1;
                }

            }

            private RepeatedFieldBuilderV3<Area, Area.AreaBuilder, MessageOrBuilder> getCountryListFieldBuilder() {
                if (this.countryListBuilder_ == null) {
                    this.countryListBuilder_ = new RepeatedFieldBuilderV3(this.countryList_, (this.bitField0_ & 1) != 0, this.getParentForChildren(), this.isClean());
                    this.countryList_ = null;
                }

                return this.countryListBuilder_;
            }

            private void ensureStateListIsMutable() {
                if ((this.bitField0_ & 2) == 0) {
                    this.stateList_ = new ArrayList(this.stateList_);
                    this.bitField0_ |= 2;
                }

            }

            private RepeatedFieldBuilderV3<Area, Area.AreaBuilder, MessageOrBuilder> getStateListFieldBuilder() {
                if (this.stateListBuilder_ == null) {
                    this.stateListBuilder_ = new RepeatedFieldBuilderV3(this.stateList_, (this.bitField0_ & 2) != 0, this.getParentForChildren(), this.isClean());
                    this.stateList_ = null;
                }

                return this.stateListBuilder_;
            }

            private void ensureCityListIsMutable() {
                if ((this.bitField0_ & 4) == 0) {
                    this.cityList_ = new ArrayList(this.cityList_);
                    this.bitField0_ |= 4;
                }

            }

            private RepeatedFieldBuilderV3<Area, Area.AreaBuilder, MessageOrBuilder> getCityListFieldBuilder() {
                if (this.cityListBuilder_ == null) {
                    this.cityListBuilder_ = new RepeatedFieldBuilderV3(this.cityList_, (this.bitField0_ & 4) != 0, this.getParentForChildren(), this.isClean());
                    this.cityList_ = null;
                }

                return this.cityListBuilder_;
            }

            private void ensureRegionListIsMutable() {
                if ((this.bitField0_ & 8) == 0) {
                    this.regionList_ = new ArrayList(this.regionList_);
                    this.bitField0_ |= 8;
                }

            }

            private RepeatedFieldBuilderV3<Area, Area.AreaBuilder, MessageOrBuilder> getRegionListFieldBuilder() {
                if (this.regionListBuilder_ == null) {
                    this.regionListBuilder_ = new RepeatedFieldBuilderV3(this.regionList_, (this.bitField0_ & 8) != 0, this.getParentForChildren(), this.isClean());
                    this.regionList_ = null;
                }

                return this.regionListBuilder_;
            }
        }
    }

    public static final class Area extends GeneratedMessageV3 implements MessageOrBuilder {
        private static final Area DEFAULT_INSTANCE;
        private int id;
        private int fatherId;
        private volatile Object name;
        private byte memoizedIsInitialized = -1;
        private static final Parser<Area> PARSER;

        public static Area.AreaBuilder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public Area.AreaBuilder newBuilderForType() {
            return newBuilder();
        }

        public Area.AreaBuilder toBuilder() {
            return this == DEFAULT_INSTANCE ? new Area.AreaBuilder() : (new Area.AreaBuilder()).mergeArea(this);
        }

        protected Area.AreaBuilder newBuilderForType(BuilderParent parent) {
            Area.AreaBuilder builder = new Area.AreaBuilder(parent);
            return builder;
        }

        public static Area getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<Area> parser() {
            return PARSER;
        }

        public Parser<Area> getParserForType() {
            return PARSER;
        }

        public Area getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        public int hashCode() {
            int memoizedHashCode = this.memoizedHashCode;
            if (memoizedHashCode != 0) {
                return memoizedHashCode;
            } else {
                int hash = 779 + getDescriptor().hashCode();
                hash = hash * 37 + 1;
                hash = hash * 53 + this.getId();
                hash = hash * 37 + 2;
                hash = hash * 53 + this.getFatherId();
                hash = hash * 37 + 3;
                hash = hash * 53 + this.getName().hashCode();
                hash = hash * 29 + this.unknownFields.hashCode();
                return this.memoizedHashCode = hash;
            }
        }

        private Area(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
        }

        private Area() {
            this.name = "";
        }

        protected Object newInstance(UnusedPrivateParameter unused) {
            return new Area();
        }

        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        private Area(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            this();
            Objects.requireNonNull(extensionRegistry);
            UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();

            try {
                boolean done = false;

                while(!done) {
                    int tag = input.readTag();
                    switch(tag) {
                        case 0:
                            done = true;
                            break;
                        case 8:
                            this.id = input.readInt32();
                            break;
                        case 16:
                            this.fatherId = input.readInt32();
                            break;
                        case 26:
                            this.name = input.readStringRequireUtf8();
                            break;
                        default:
                            if (!this.parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                                done = true;
                            }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw (new InvalidProtocolBufferException(e)).setUnfinishedMessage(this);
            } finally {
                this.unknownFields = unknownFields.build();
                this.makeExtensionsImmutable();
            }

        }

        public static final Descriptors.Descriptor getDescriptor() {
            return areaDescriptor;
        }

        protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return areaFieldAccessorTable.ensureFieldAccessorsInitialized(Area.class, Area.AreaBuilder.class);
        }

        public int getId() {
            return this.id;
        }

        public int getFatherId() {
            return this.fatherId;
        }

        public String getName() {
            Object ref = this.name;
            if (ref instanceof String) {
                return (String)ref;
            } else {
                ByteString bs = (ByteString)ref;
                String s = bs.toStringUtf8();
                this.name = s;
                return s;
            }
        }

        public ByteString getNameBytes() {
            Object ref = this.name;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String)ref);
                this.name = b;
                return b;
            } else {
                return (ByteString)ref;
            }
        }

        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            } else if (isInitialized == 0) {
                return false;
            } else {
                this.memoizedIsInitialized = 1;
                return true;
            }
        }

        public void writeTo(CodedOutputStream output) throws IOException {
            if (this.id != 0) {
                output.writeInt32(1, this.id);
            }

            if (this.fatherId != 0) {
                output.writeInt32(2, this.fatherId);
            }

            if (!this.getNameBytes().isEmpty()) {
                GeneratedMessageV3.writeString(output, 3, this.name);
            }

            this.unknownFields.writeTo(output);
        }

        public int getSerializedSize() {
            int size = this.memoizedSize;
            if (size != -1) {
                return size;
            } else {
                size = 0;
                if (this.id != 0) {
                    size += CodedOutputStream.computeInt32Size(1, this.id);
                }

                if (this.fatherId != 0) {
                    size += CodedOutputStream.computeInt32Size(2, this.fatherId);
                }

                if (!this.getNameBytes().isEmpty()) {
                    size += GeneratedMessageV3.computeStringSize(3, this.name);
                }

                size += this.unknownFields.getSerializedSize();
                this.memoizedSize = size;
                return size;
            }
        }

        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            } else if (!(obj instanceof Area)) {
                return super.equals(obj);
            } else {
                Area other = (Area)obj;
                if (this.getId() != other.getId()) {
                    return false;
                } else if (this.getFatherId() != other.getFatherId()) {
                    return false;
                } else if (!this.getName().equals(other.getName())) {
                    return false;
                } else {
                    return this.unknownFields.equals(other.unknownFields);
                }
            }
        }

        static {
            DEFAULT_INSTANCE = new Area();
            PARSER = new AbstractParser<Area>() {
                public Area parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                    return new Area(input, extensionRegistry);
                }
            };
        }

        public static final class AreaBuilder extends Builder<Area.AreaBuilder> implements MessageOrBuilder {
            private int id_;
            private int fatherId_;
            private Object name_ = "";

            protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
                return areaFieldAccessorTable.ensureFieldAccessorsInitialized(Area.class, Area.AreaBuilder.class);
            }

            private AreaBuilder() {
                this.maybeForceBuilderInitialization();
            }

            private AreaBuilder(BuilderParent parent) {
                super(parent);
                this.maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                if (alwaysUseFieldBuilders) {
                }

            }

            public Area.AreaBuilder clear() {
                super.clear();
                this.id_ = 0;
                this.fatherId_ = 0;
                this.name_ = "";
                return this;
            }

            public Descriptors.Descriptor getDescriptorForType() {
                return areaDescriptor;
            }

            public Area getDefaultInstanceForType() {
                return Area.getDefaultInstance();
            }

            public Area build() {
                Area result = this.buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                } else {
                    return result;
                }
            }

            public Area buildPartial() {
                Area result = new Area(this);
                result.id = this.id_;
                result.fatherId = this.fatherId_;
                result.name = this.name_;
                this.onBuilt();
                return result;
            }

            public Area.AreaBuilder clone() {
                return (Area.AreaBuilder)super.clone();
            }

            public Area.AreaBuilder setField(Descriptors.FieldDescriptor field, Object value) {
                return (Area.AreaBuilder)super.setField(field, value);
            }

            public Area.AreaBuilder clearField(Descriptors.FieldDescriptor field) {
                return (Area.AreaBuilder)super.clearField(field);
            }

            public Area.AreaBuilder clearOneof(Descriptors.OneofDescriptor oneof) {
                return (Area.AreaBuilder)super.clearOneof(oneof);
            }

            public Area.AreaBuilder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
                return (Area.AreaBuilder)super.setRepeatedField(field, index, value);
            }

            public Area.AreaBuilder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
                return (Area.AreaBuilder)super.addRepeatedField(field, value);
            }

            public final Area.AreaBuilder setUnknownFields(UnknownFieldSet unknownFields) {
                return super.setUnknownFields(unknownFields);
            }

            public final Area.AreaBuilder mergeUnknownFields(UnknownFieldSet unknownFields) {
                return super.mergeUnknownFields(unknownFields);
            }

            public Area.AreaBuilder mergeFrom(Message other) {
                if (other instanceof Area) {
                    return this.mergeArea((Area)other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            public Area.AreaBuilder mergeArea(Area other) {
                if (other == Area.getDefaultInstance()) {
                    return this;
                } else {
                    if (other.getId() != 0) {
                        this.setId(other.getId());
                    }

                    if (other.getFatherId() != 0) {
                        this.setFatherId(other.getFatherId());
                    }

                    if (!other.getName().isEmpty()) {
                        this.name_ = other.name;
                        this.onChanged();
                    }

                    this.mergeUnknownFields(other.unknownFields);
                    this.onChanged();
                    return this;
                }
            }

            public final boolean isInitialized() {
                return true;
            }

            public Area.AreaBuilder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                Area parsedMessage = null;

                try {
                    parsedMessage = (Area)Area.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (Area)e.getUnfinishedMessage();
                    throw e.unwrapIOException();
                } finally {
                    if (parsedMessage != null) {
                        this.mergeArea(parsedMessage);
                    }

                }

                return this;
            }

            public Area.AreaBuilder setId(int value) {
                this.id_ = value;
                this.onChanged();
                return this;
            }

            public Area.AreaBuilder setFatherId(int value) {
                this.fatherId_ = value;
                this.onChanged();
                return this;
            }
        }
    }

    static {
        areaDescriptor = (Descriptors.Descriptor)getDescriptor2().getMessageTypes().get(0);
        areaFieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(areaDescriptor, new String[]{"Id", "FatherId", "Name"});
        allAreasDescriptor = (Descriptors.Descriptor)getDescriptor2().getMessageTypes().get(1);
        allAreasFieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(allAreasDescriptor, new String[]{"CountryList", "StateList", "CityList", "RegionList"});
    }

    public static Descriptors.FileDescriptor getDescriptor2() {
        return descriptor;
    }
}
