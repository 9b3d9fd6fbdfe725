/*
 * Defines two protocol buffer message types, DataSplashV5 and StrategyArrDTOSplashV5, and
 * DataSplashV5 holds ten scalar and string settings plus two repeated lists of
 * StrategyArrDTOSplashV5 entries. Bytes come in through the static parseFrom overloads, which hand
 * off to each type's PARSER; its private constructor reads the input tag by tag and fills the
 * fields. Bytes go out through writeTo, which writes only fields that differ from their defaults,
 * and getSerializedSize must count exactly what writeTo writes. Each type has a mutable Builder
 * whose buildPartial copies its fields into a new message, and mergeFrom folds one message into a
 * builder. The Splash static block builds the file descriptor and the field accessor tables that
 * both types' descriptor and reflection methods read.
 */
package com.fn.sdk.Response.splash;

/**
 * Outer holder for both message types and for the static descriptor state they share, which is
 * filled in once by the static block at the end of the class.
 */
public final class Splash {
  /**
   * Private so the class serves only as a namespace for the nested types and the static descriptor
   * fields, and is never instantiated.
   */
  private Splash() {}
  /**
   * Empty body: no extensions are declared among the types here, so there is nothing to add to the
   * registry.
   */
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }

  /**
   * Overload for the full registry, which adds no behaviour of its own and simply delegates to the
   * lite version.
   */
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistry registry) {
    // The cast selects the ExtensionRegistryLite overload; ExtensionRegistry extends that class,
    // and without the cast overload resolution would pick this same method and recurse forever.
    registerAllExtensions(
        (com.google.protobuf.ExtensionRegistryLite) registry);
  }
  /**
   * Read-only view shared by DataSplashV5 and its Builder, so callers can read the ten fields from
   * a finished message or from one still being built. Each string field has a String getter and a
   * UTF-8 ByteString getter, and each of the two repeated fields offers list, indexed, count and
   * OrBuilder forms.
   */
  public interface DataSplashV5OrBuilder extends
      com.google.protobuf.MessageOrBuilder {

    /**
     * <code>string DynamicKey = 1;</code>
     */
    java.lang.String getDynamicKey();
    /**
     * <code>string DynamicKey = 1;</code>
     */
    com.google.protobuf.ByteString
        getDynamicKeyBytes();

    /**
     * <code>int32 StrategyIdentifier = 2;</code>
     */
    int getStrategyIdentifier();

    /**
     * <code>int32 ParallelNumber = 3;</code>
     */
    int getParallelNumber();

    /**
     * <code>string OrderId = 4;</code>
     */
    java.lang.String getOrderId();
    /**
     * <code>string OrderId = 4;</code>
     */
    com.google.protobuf.ByteString
        getOrderIdBytes();

    /**
     * <code>repeated .com.fn.sdk.Response.splash.StrategyArrDTOSplashV5 StrategyArrDTO = 5;</code>
     */
    java.util.List<com.fn.sdk.Response.splash.Splash.StrategyArrDTOSplashV5> 
        getStrategyArrDTOList();
    /**
     * <code>repeated .com.fn.sdk.Response.splash.StrategyArrDTOSplashV5 StrategyArrDTO = 5;</code>
     */
    com.fn.sdk.Response.splash.Splash.StrategyArrDTOSplashV5 getStrategyArrDTO(int index);
    /**
     * <code>repeated .com.fn.sdk.Response.splash.StrategyArrDTOSplashV5 StrategyArrDTO = 5;</code>
     */
    int getStrategyArrDTOCount();
    /**
     * <code>repeated .com.fn.sdk.Response.splash.StrategyArrDTOSplashV5 StrategyArrDTO = 5;</code>
     */
    java.util.List<? extends com.fn.sdk.Response.splash.Splash.StrategyArrDTOSplashV5OrBuilder> 
        getStrategyArrDTOOrBuilderList();
    /**
     * <code>repeated .com.fn.sdk.Response.splash.StrategyArrDTOSplashV5 StrategyArrDTO = 5;</code>
     */
    com.fn.sdk.Response.splash.Splash.StrategyArrDTOSplashV5OrBuilder getStrategyArrDTOOrBuilder(
        int index);

    /**
     * <code>repeated .com.fn.sdk.Response.splash.StrategyArrDTOSplashV5 BidArrDTO = 6;</code>
     */
    java.util.List<com.fn.sdk.Response.splash.Splash.StrategyArrDTOSplashV5> 
        getBidArrDTOList();
    /**
     * <code>repeated .com.fn.sdk.Response.splash.StrategyArrDTOSplashV5 BidArrDTO = 6;</code>
     */
    com.fn.sdk.Response.splash.Splash.StrategyArrDTOSplashV5 getBidArrDTO(int index);
    /**
     * <code>repeated .com.fn.sdk.Response.splash.StrategyArrDTOSplashV5 BidArrDTO = 6;</code>
     */
    int getBidArrDTOCount();
    /**
     * <code>repeated .com.fn.sdk.Response.splash.StrategyArrDTOSplashV5 BidArrDTO = 6;</code>
     */
    java.util.List<? extends com.fn.sdk.Response.splash.Splash.StrategyArrDTOSplashV5OrBuilder> 
        getBidArrDTOOrBuilderList();
    /**
     * <code>repeated .com.fn.sdk.Response.splash.StrategyArrDTOSplashV5 BidArrDTO = 6;</code>
     */
    com.fn.sdk.Response.splash.Splash.StrategyArrDTOSplashV5OrBuilder getBidArrDTOOrBuilder(
        int index);

    /**
     * <code>int32 IsPreload = 7;</code>
     */
    int getIsPreload();

    /**
     * <code>int32 bid_time_out = 8;</code>
     */
    int getBidTimeOut();

    /**
     * <code>int32 global_time_out = 9;</code>
     */
    int getGlobalTimeOut();

    /**
     * <code>int32 run_way = 10;</code>
     */
    int getRunWay();
  }
  /**
   * Protobuf type {@code com.fn.sdk.Response.splash.DataSplashV5}
   */
  public  static final class DataSplashV5 extends
      com.google.protobuf.GeneratedMessageV3 implements
      DataSplashV5OrBuilder {
  /**
   * DataSplashV5 is a message whose values do not change after construction; all three
   * constructors are private, so instances come only from a Builder, the parsing constructor or
   * the DEFAULT_INSTANCE. The serialVersionUID is pinned at zero for Java serialization.
   */
  private static final long serialVersionUID = 0L;
    // Use DataSplashV5.newBuilder() to construct.
    private DataSplashV5(com.google.protobuf.GeneratedMessageV3.Builder<?> builder) {
      // Takes nothing but builder bookkeeping from the base class here; buildPartial assigns every
      // field directly on the new result after this constructor returns.
      super(builder);
    }
    /**
     * Sets the defaults: empty strings, zero ints and the shared immutable empty list, so no
     * getter ever returns null. Both DEFAULT_INSTANCE and the parsing constructor start from this
     * state.
     */
    private DataSplashV5() {
      dynamicKey_ = "";
      strategyIdentifier_ = 0;
      parallelNumber_ = 0;
      orderId_ = "";
      strategyArrDTO_ = java.util.Collections.emptyList();
      bidArrDTO_ = java.util.Collections.emptyList();
      isPreload_ = 0;
      bidTimeOut_ = 0;
      globalTimeOut_ = 0;
      runWay_ = 0;
    }

    @Override
    public final com.google.protobuf.UnknownFieldSet
    getUnknownFields() {
      // Returns the shared empty set on every call; the parsing constructor skips unrecognised
      // tags instead of storing them, so there are none to hand back.
      return com.google.protobuf.UnknownFieldSet.getDefaultInstance();
    }
    private DataSplashV5(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      // Starts from the defaults, so any field absent from the input keeps its empty or zero value
      // after parsing.
      this();
      // Local flags for this parse only: bit 0x10 means strategyArrDTO_ has been replaced by a
      // fresh ArrayList and bit 0x20 the same for bidArrDTO_. The finally block reads the same
      // bits to decide which lists to freeze.
      int mutable_bitField0_ = 0;
      try {
        boolean done = false;
        while (!done) {
          // readTag returns (field number << 3) | wire type, or 0 at the end of input. For example
          // DynamicKey, field 1 with length-delimited type 2, gives 8 + 2 = 10, and
          // StrategyIdentifier, field 2 with varint type 0, gives 16.
          int tag = input.readTag();
          switch (tag) {
            // Tag 0 means the input is exhausted, so the loop ends normally with every unseen
            // field left at its default.
            case 0:
              done = true;
              break;
            case 10: {
              // readStringRequireUtf8 throws InvalidProtocolBufferException on bytes that are not
              // valid UTF-8; if tag 10 occurs twice, the later value overwrites the earlier one.
              String s = input.readStringRequireUtf8();

              dynamicKey_ = s;
              break;
            }
            case 16: {

              // int32 values arrive as varints; a repeated tag 16 simply replaces the value, so
              // the last occurrence wins.
              strategyIdentifier_ = input.readInt32();
              break;
            }
            case 24: {

              // Tag 24 is field 3 with varint type: 3 << 3 = 24.
              parallelNumber_ = input.readInt32();
              break;
            }
            case 34: {
              // Tag 34 is field 4, length-delimited: (4 << 3) | 2 = 34; the same UTF-8 check and
              // last-wins rule apply as for DynamicKey.
              String s = input.readStringRequireUtf8();

              orderId_ = s;
              break;
            }
            case 42: {
              // On the first entry the shared empty list is swapped for a private ArrayList, since
              // Collections.emptyList() cannot be added to; later entries find bit 0x10 set and
              // reuse that list.
              if (!((mutable_bitField0_ & 0x00000010) == 0x00000010)) {
                strategyArrDTO_ = new java.util.ArrayList<com.fn.sdk.Response.splash.Splash.StrategyArrDTOSplashV5>();
                mutable_bitField0_ |= 0x00000010;
              }
              // Each tag 42 (field 5, length-delimited) carries one entry, so wire order becomes
              // list order. readMessage reads a length prefix and parses exactly that many bytes
              // with StrategyArrDTOSplashV5's parser.
              strategyArrDTO_.add(
                  input.readMessage(com.fn.sdk.Response.splash.Splash.StrategyArrDTOSplashV5.parser(), extensionRegistry));
              break;
            }
            case 50: {
              // Same lazy allocation for field 6 (tag 50 = (6 << 3) | 2), tracked by bit 0x20 so
              // the two lists never share an allocation flag.
              if (!((mutable_bitField0_ & 0x00000020) == 0x00000020)) {
                bidArrDTO_ = new java.util.ArrayList<com.fn.sdk.Response.splash.Splash.StrategyArrDTOSplashV5>();
                mutable_bitField0_ |= 0x00000020;
              }
              bidArrDTO_.add(
                  input.readMessage(com.fn.sdk.Response.splash.Splash.StrategyArrDTOSplashV5.parser(), extensionRegistry));
              break;
            }
            case 56: {

              // Tag 56 is field 7 as a varint; the value is stored exactly as read, negative
              // numbers included.
              isPreload_ = input.readInt32();
              break;
            }
            // Tags 64, 72 and 80 are fields 8, 9 and 10 as varints (8 << 3, 9 << 3, 10 << 3); each
            // one overwrites on repeat like the other int32 fields.
            case 64: {

              bidTimeOut_ = input.readInt32();
              break;
            }
            case 72: {

              globalTimeOut_ = input.readInt32();
              break;
            }
            case 80: {

              runWay_ = input.readInt32();
              break;
            }
            default: {
              // skipField discards the unrecognised field's bytes and returns false only for an
              // end-group tag, which also ends the loop; skipped data is not kept anywhere.
              if (!input.skipField(tag)) {
                done = true;
              }
              break;
            }
          }
        }
      } catch (com.google.protobuf.InvalidProtocolBufferException e) {
        // Attaches the partly filled message so a caller such as Builder.mergeFrom can still
        // recover the fields read before the error.
        throw e.setUnfinishedMessage(this);
      } catch (java.io.IOException e) {
        // Any other I/O failure is wrapped in the protobuf exception type, again carrying the
        // partial message.
        throw new com.google.protobuf.InvalidProtocolBufferException(
            e).setUnfinishedMessage(this);
      } finally {
        // The finally block runs on success and on failure alike, so even a partial message never
        // exposes a modifiable list; a list that was never allocated keeps the shared empty list.
        if (((mutable_bitField0_ & 0x00000010) == 0x00000010)) {
          strategyArrDTO_ = java.util.Collections.unmodifiableList(strategyArrDTO_);
        }
        if (((mutable_bitField0_ & 0x00000020) == 0x00000020)) {
          bidArrDTO_ = java.util.Collections.unmodifiableList(bidArrDTO_);
        }
        // Base-class hook run after parsing; placing it in finally means it runs even when parsing
        // throws.
        makeExtensionsImmutable();
      }
    }
    public static final com.google.protobuf.Descriptors.Descriptor
        getDescriptor() {
      // The type descriptor lives in the outer class and is set in Splash's static block as
      // message type 0 of the file descriptor.
      return com.fn.sdk.Response.splash.Splash.internal_static_com_fn_sdk_Response_splash_DataSplashV5_descriptor;
    }

    @Override
    public FieldAccessorTable
        internalGetFieldAccessorTable() {
      // Reflection-style access (getField, setField by descriptor) goes through this table;
      // ensureFieldAccessorsInitialized binds it to the message and builder classes on first use
      // and returns the same table afterwards.
      return com.fn.sdk.Response.splash.Splash.internal_static_com_fn_sdk_Response_splash_DataSplashV5_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              com.fn.sdk.Response.splash.Splash.DataSplashV5.class, com.fn.sdk.Response.splash.Splash.DataSplashV5.Builder.class);
    }

    private int bitField0_;
    /**
     * hashCode mixes in these field number constants, while writeTo and the parser use the literal
     * numbers directly, so the constants and the literals must be kept in step.
     */
    public static final int DYNAMICKEY_FIELD_NUMBER = 1;
    /**
     * Holds either a String or a UTF-8 ByteString for the same text; volatile so a converted form
     * cached by one thread is seen whole by another.
     */
    private volatile Object dynamicKey_;
    /**
     * <code>string DynamicKey = 1;</code>
     */
    public java.lang.String getDynamicKey() {
      // Reads the field once into a local so a concurrent swap between String and ByteString
      // cannot change the type between the instanceof check and the cast.
      Object ref = dynamicKey_;
      if (ref instanceof java.lang.String) {
        return (java.lang.String) ref;
      } else {
        com.google.protobuf.ByteString bs = 
            (com.google.protobuf.ByteString) ref;
        // Decodes once and caches the String in place of the bytes, so later calls skip the
        // conversion; a later getDynamicKeyBytes call would re-encode it.
        java.lang.String s = bs.toStringUtf8();
        dynamicKey_ = s;
        return s;
      }
    }
    /**
     * <code>string DynamicKey = 1;</code>
     */
    public com.google.protobuf.ByteString
        getDynamicKeyBytes() {
      Object ref = dynamicKey_;
      if (ref instanceof java.lang.String) {
        // Encodes to UTF-8 and caches the bytes; writeTo and getSerializedSize call this getter,
        // so serialising leaves the field stored as a ByteString.
        com.google.protobuf.ByteString b = 
            com.google.protobuf.ByteString.copyFromUtf8(
                (java.lang.String) ref);
        dynamicKey_ = b;
        return b;
      } else {
        return (com.google.protobuf.ByteString) ref;
      }
    }

    public static final int STRATEGYIDENTIFIER_FIELD_NUMBER = 2;
    private int strategyIdentifier_;
    /**
     * <code>int32 StrategyIdentifier = 2;</code>
     */
    public int getStrategyIdentifier() {
      return strategyIdentifier_;
    }

    public static final int PARALLELNUMBER_FIELD_NUMBER = 3;
    private int parallelNumber_;
    /**
     * <code>int32 ParallelNumber = 3;</code>
     */
    public int getParallelNumber() {
      return parallelNumber_;
    }

    public static final int ORDERID_FIELD_NUMBER = 4;
    private volatile Object orderId_;
    /**
     * <code>string OrderId = 4;</code>
     */
    public java.lang.String getOrderId() {
      // Same caching scheme as getDynamicKey: a ByteString from parsing is decoded once and from
      // then on kept as a String.
      Object ref = orderId_;
      if (ref instanceof java.lang.String) {
        return (java.lang.String) ref;
      } else {
        com.google.protobuf.ByteString bs = 
            (com.google.protobuf.ByteString) ref;
        java.lang.String s = bs.toStringUtf8();
        orderId_ = s;
        return s;
      }
    }
    /**
     * <code>string OrderId = 4;</code>
     */
    public com.google.protobuf.ByteString
        getOrderIdBytes() {
      Object ref = orderId_;
      // Mirror of getDynamicKeyBytes; the ByteString cached here is the one writeString later
      // sends for field 4.
      if (ref instanceof java.lang.String) {
        com.google.protobuf.ByteString b = 
            com.google.protobuf.ByteString.copyFromUtf8(
                (java.lang.String) ref);
        orderId_ = b;
        return b;
      } else {
        return (com.google.protobuf.ByteString) ref;
      }
    }

    public static final int STRATEGYARRDTO_FIELD_NUMBER = 5;
    /**
     * Either the shared empty list or a list that was frozen by the parser's finally block or
     * handed over by the builder, so it is never null.
     */
    private java.util.List<com.fn.sdk.Response.splash.Splash.StrategyArrDTOSplashV5> strategyArrDTO_;
    /**
     * <code>repeated .com.fn.sdk.Response.splash.StrategyArrDTOSplashV5 StrategyArrDTO = 5;</code>
     */
    public java.util.List<com.fn.sdk.Response.splash.Splash.StrategyArrDTOSplashV5> getStrategyArrDTOList() {
      // Hands out the stored list itself without copying; the getters give callers no way to add
      // to or remove from it.
      return strategyArrDTO_;
    }
    /**
     * <code>repeated .com.fn.sdk.Response.splash.StrategyArrDTOSplashV5 StrategyArrDTO = 5;</code>
     */
    public java.util.List<? extends com.fn.sdk.Response.splash.Splash.StrategyArrDTOSplashV5OrBuilder> 
        getStrategyArrDTOOrBuilderList() {
      // Same list object as getStrategyArrDTOList; the wildcard type lets it double as a list of
      // OrBuilder views because every entry message implements that interface.
      return strategyArrDTO_;
    }
    /**
     * <code>repeated .com.fn.sdk.Response.splash.StrategyArrDTOSplashV5 StrategyArrDTO = 5;</code>
     */
    public int getStrategyArrDTOCount() {
      // Size of the stored list; zero for a message that never received a tag 42.
      return strategyArrDTO_.size();
    }
    /**
     * <code>repeated .com.fn.sdk.Response.splash.StrategyArrDTOSplashV5 StrategyArrDTO = 5;</code>
     */
    public com.fn.sdk.Response.splash.Splash.StrategyArrDTOSplashV5 getStrategyArrDTO(int index) {
      // Throws IndexOutOfBoundsException unless 0 <= index < getStrategyArrDTOCount().
      return strategyArrDTO_.get(index);
    }
    /**
     * <code>repeated .com.fn.sdk.Response.splash.StrategyArrDTOSplashV5 StrategyArrDTO = 5;</code>
     */
    public com.fn.sdk.Response.splash.Splash.StrategyArrDTOSplashV5OrBuilder getStrategyArrDTOOrBuilder(
        int index) {
      // A built entry is its own read-only view, so the message is returned as is.
      return strategyArrDTO_.get(index);
    }

    public static final int BIDARRDTO_FIELD_NUMBER = 6;
    /**
     * Same element type and rules as strategyArrDTO_, but a separate list filled from field 6.
     */
    private java.util.List<com.fn.sdk.Response.splash.Splash.StrategyArrDTOSplashV5> bidArrDTO_;
    /**
     * <code>repeated .com.fn.sdk.Response.splash.StrategyArrDTOSplashV5 BidArrDTO = 6;</code>
     */
    public java.util.List<com.fn.sdk.Response.splash.Splash.StrategyArrDTOSplashV5> getBidArrDTOList() {
      return bidArrDTO_;
    }
    /**
     * <code>repeated .com.fn.sdk.Response.splash.StrategyArrDTOSplashV5 BidArrDTO = 6;</code>
     */
    public java.util.List<? extends com.fn.sdk.Response.splash.Splash.StrategyArrDTOSplashV5OrBuilder> 
        getBidArrDTOOrBuilderList() {
      return bidArrDTO_;
    }
    /**
     * <code>repeated .com.fn.sdk.Response.splash.StrategyArrDTOSplashV5 BidArrDTO = 6;</code>
     */
    public int getBidArrDTOCount() {
      // Count and indexed access follow the same bounds rules as the StrategyArrDTO accessors
      // above.
      return bidArrDTO_.size();
    }
    /**
     * <code>repeated .com.fn.sdk.Response.splash.StrategyArrDTOSplashV5 BidArrDTO = 6;</code>
     */
    public com.fn.sdk.Response.splash.Splash.StrategyArrDTOSplashV5 getBidArrDTO(int index) {
      // Throws IndexOutOfBoundsException unless 0 <= index < getBidArrDTOCount().
      return bidArrDTO_.get(index);
    }
    /**
     * <code>repeated .com.fn.sdk.Response.splash.StrategyArrDTOSplashV5 BidArrDTO = 6;</code>
     */
    public com.fn.sdk.Response.splash.Splash.StrategyArrDTOSplashV5OrBuilder getBidArrDTOOrBuilder(
        int index) {
      return bidArrDTO_.get(index);
    }

    public static final int ISPRELOAD_FIELD_NUMBER = 7;
    private int isPreload_;
    /**
     * <code>int32 IsPreload = 7;</code>
     */
    public int getIsPreload() {
      return isPreload_;
    }

    public static final int BID_TIME_OUT_FIELD_NUMBER = 8;
    private int bidTimeOut_;
    /**
     * <code>int32 bid_time_out = 8;</code>
     */
    public int getBidTimeOut() {
      return bidTimeOut_;
    }

    public static final int GLOBAL_TIME_OUT_FIELD_NUMBER = 9;
    private int globalTimeOut_;
    /**
     * <code>int32 global_time_out = 9;</code>
     */
    public int getGlobalTimeOut() {
      return globalTimeOut_;
    }

    public static final int RUN_WAY_FIELD_NUMBER = 10;
    private int runWay_;
    /**
     * <code>int32 run_way = 10;</code>
     */
    public int getRunWay() {
      return runWay_;
    }

    /**
     * Caches the isInitialized answer: -1 means not yet computed, 0 false, 1 true.
     */
    private byte memoizedIsInitialized = -1;
    @Override
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized == 1) return true;
      if (isInitialized == 0) return false;

      // There are no required fields to check, so the first call stores 1 and every call returns
      // true.
      memoizedIsInitialized = 1;
      return true;
    }

    @Override
    public void writeTo(com.google.protobuf.CodedOutputStream output)
                        throws java.io.IOException {
      // Default values are skipped: an empty string or zero int writes nothing, so a message with
      // every field at its default serialises to zero bytes.
      if (!getDynamicKeyBytes().isEmpty()) {
        // Passing the Object field lets writeString use the ByteString that getDynamicKeyBytes has
        // just cached, without encoding the text a second time.
        com.google.protobuf.GeneratedMessageV3.writeString(output, 1, dynamicKey_);
      }
      if (strategyIdentifier_ != 0) {
        // writeInt32 writes tag 16 and then the varint; values from 1 to 127 take a single byte.
        output.writeInt32(2, strategyIdentifier_);
      }
      if (parallelNumber_ != 0) {
        output.writeInt32(3, parallelNumber_);
      }
      if (!getOrderIdBytes().isEmpty()) {
        com.google.protobuf.GeneratedMessageV3.writeString(output, 4, orderId_);
      }
      // Each entry is written as its own tag 42 record with a length prefix, in list order; an
      // empty list writes nothing.
      for (int i = 0; i < strategyArrDTO_.size(); i++) {
        output.writeMessage(5, strategyArrDTO_.get(i));
      }
      // BidArrDTO entries follow as tag 50 records, after all StrategyArrDTO entries, keeping
      // ascending field order.
      for (int i = 0; i < bidArrDTO_.size(); i++) {
        output.writeMessage(6, bidArrDTO_.get(i));
      }
      // The remaining int32 fields are written in ascending field number order, the same order
      // getSerializedSize counts them.
      if (isPreload_ != 0) {
        output.writeInt32(7, isPreload_);
      }
      if (bidTimeOut_ != 0) {
        output.writeInt32(8, bidTimeOut_);
      }
      if (globalTimeOut_ != 0) {
        output.writeInt32(9, globalTimeOut_);
      }
      if (runWay_ != 0) {
        output.writeInt32(10, runWay_);
      }
    }

    @Override
    public int getSerializedSize() {
      // memoizedSize holds -1 until the size is first computed; caching works only because a built
      // message does not change afterwards.
      int size = memoizedSize;
      if (size != -1) return size;

      // Must apply exactly the same skip rules as writeTo, or a parent's length prefix for this
      // message would not match the bytes that follow it.
      size = 0;
      if (!getDynamicKeyBytes().isEmpty()) {
        // computeStringSize counts tag, length varint and bytes: a five-character ASCII DynamicKey
        // costs 1 + 1 + 5 = 7 bytes.
        size += com.google.protobuf.GeneratedMessageV3.computeStringSize(1, dynamicKey_);
      }
      if (strategyIdentifier_ != 0) {
        // computeInt32Size counts the tag plus the varint; 300 costs 1 + 2 = 3 bytes, while any
        // negative int32 sign-extends to 10 bytes, so -1 costs 11.
        size += com.google.protobuf.CodedOutputStream
          .computeInt32Size(2, strategyIdentifier_);
      }
      if (parallelNumber_ != 0) {
        size += com.google.protobuf.CodedOutputStream
          .computeInt32Size(3, parallelNumber_);
      }
      if (!getOrderIdBytes().isEmpty()) {
        size += com.google.protobuf.GeneratedMessageV3.computeStringSize(4, orderId_);
      }
      for (int i = 0; i < strategyArrDTO_.size(); i++) {
        // Each entry costs its tag, a length varint and its own getSerializedSize, so the nested
        // sizes get computed and cached along the way.
        size += com.google.protobuf.CodedOutputStream
          .computeMessageSize(5, strategyArrDTO_.get(i));
      }
      for (int i = 0; i < bidArrDTO_.size(); i++) {
        size += com.google.protobuf.CodedOutputStream
          .computeMessageSize(6, bidArrDTO_.get(i));
      }
      if (isPreload_ != 0) {
        size += com.google.protobuf.CodedOutputStream
          .computeInt32Size(7, isPreload_);
      }
      if (bidTimeOut_ != 0) {
        size += com.google.protobuf.CodedOutputStream
          .computeInt32Size(8, bidTimeOut_);
      }
      if (globalTimeOut_ != 0) {
        size += com.google.protobuf.CodedOutputStream
          .computeInt32Size(9, globalTimeOut_);
      }
      if (runWay_ != 0) {
        size += com.google.protobuf.CodedOutputStream
          .computeInt32Size(10, runWay_);
      }
      // Stores the total so that writing this message inside another, which asks for the size to
      // write the length prefix, does not recompute it.
      memoizedSize = size;
      return size;
    }

    @Override
    public boolean equals(final Object obj) {
      // Identity shortcut before any field comparison.
      if (obj == this) {
       return true;
      }
      if (!(obj instanceof com.fn.sdk.Response.splash.Splash.DataSplashV5)) {
        // A non-DataSplashV5 argument falls back to the base class comparison.
        return super.equals(obj);
      }
      com.fn.sdk.Response.splash.Splash.DataSplashV5 other = (com.fn.sdk.Response.splash.Splash.DataSplashV5) obj;

      // Compares decoded Strings, so a field held as ByteString in one instance and as String in
      // the other still compares equal.
      if (!getDynamicKey()
          .equals(other.getDynamicKey())) return false;
      if (getStrategyIdentifier()
          != other.getStrategyIdentifier()) return false;
      if (getParallelNumber()
          != other.getParallelNumber()) return false;
      if (!getOrderId()
          .equals(other.getOrderId())) return false;
      // List equality compares entries pairwise in order using StrategyArrDTOSplashV5.equals, so
      // the same entries in a different order make the messages unequal.
      if (!getStrategyArrDTOList()
          .equals(other.getStrategyArrDTOList())) return false;
      if (!getBidArrDTOList()
          .equals(other.getBidArrDTOList())) return false;
      if (getIsPreload()
          != other.getIsPreload()) return false;
      if (getBidTimeOut()
          != other.getBidTimeOut()) return false;
      if (getGlobalTimeOut()
          != other.getGlobalTimeOut()) return false;
      if (getRunWay()
          != other.getRunWay()) return false;
      return true;
    }

    @Override
    public int hashCode() {
      // Zero means not computed yet; a hash that really works out to 0 is simply recomputed on
      // each call.
      if (memoizedHashCode != 0) {
        return memoizedHashCode;
      }
      // Folds each field number and then its value into the hash with fixed multipliers, so
      // messages equal under equals get equal hashes.
      int hash = 41;
      // Mixing in the descriptor's hash separates this type from other message types whose field
      // values happen to match.
      hash = (19 * hash) + getDescriptorForType().hashCode();
      hash = (37 * hash) + DYNAMICKEY_FIELD_NUMBER;
      hash = (53 * hash) + getDynamicKey().hashCode();
      hash = (37 * hash) + STRATEGYIDENTIFIER_FIELD_NUMBER;
      hash = (53 * hash) + getStrategyIdentifier();
      hash = (37 * hash) + PARALLELNUMBER_FIELD_NUMBER;
      hash = (53 * hash) + getParallelNumber();
      hash = (37 * hash) + ORDERID_FIELD_NUMBER;
      hash = (53 * hash) + getOrderId().hashCode();
      // Empty lists add nothing, in line with writeTo skipping them, so an empty list and a
      // never-set list hash the same.
      if (getStrategyArrDTOCount() > 0) {
        hash = (37 * hash) + STRATEGYARRDTO_FIELD_NUMBER;
        hash = (53 * hash) + getStrategyArrDTOList().hashCode();
      }
      if (getBidArrDTOCount() > 0) {
        hash = (37 * hash) + BIDARRDTO_FIELD_NUMBER;
        hash = (53 * hash) + getBidArrDTOList().hashCode();
      }
      hash = (37 * hash) + ISPRELOAD_FIELD_NUMBER;
      hash = (53 * hash) + getIsPreload();
      hash = (37 * hash) + BID_TIME_OUT_FIELD_NUMBER;
      hash = (53 * hash) + getBidTimeOut();
      hash = (37 * hash) + GLOBAL_TIME_OUT_FIELD_NUMBER;
      hash = (53 * hash) + getGlobalTimeOut();
      hash = (37 * hash) + RUN_WAY_FIELD_NUMBER;
      hash = (53 * hash) + getRunWay();
      // unknownFields is inherited from the base class and mixed in last, after every declared
      // field.
      hash = (29 * hash) + unknownFields.hashCode();
      memoizedHashCode = hash;
      return hash;
    }

    public static com.fn.sdk.Response.splash.Splash.DataSplashV5 parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      // Every static parse entry point delegates to PARSER, which runs the private parsing
      // constructor; byte array and ByteString inputs throw InvalidProtocolBufferException on
      // malformed data.
      return PARSER.parseFrom(data);
    }
    public static com.fn.sdk.Response.splash.Splash.DataSplashV5 parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      // The registry is passed down to readMessage for the nested entries; no extensions are
      // declared here, so it does not change the result.
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static com.fn.sdk.Response.splash.Splash.DataSplashV5 parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static com.fn.sdk.Response.splash.Splash.DataSplashV5 parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static com.fn.sdk.Response.splash.Splash.DataSplashV5 parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      // Stream variants go through parseWithIOException so plain I/O errors reach the caller as
      // IOException rather than wrapped in the protobuf exception.
      return com.google.protobuf.GeneratedMessageV3
          .parseWithIOException(PARSER, input);
    }
    public static com.fn.sdk.Response.splash.Splash.DataSplashV5 parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageV3
          .parseWithIOException(PARSER, input, extensionRegistry);
    }
    public static com.fn.sdk.Response.splash.Splash.DataSplashV5 parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      // Reads a varint length prefix first and then exactly that many bytes, so several messages
      // can be read one after another from one stream; returns null if the stream is already at
      // its end.
      return com.google.protobuf.GeneratedMessageV3
          .parseDelimitedWithIOException(PARSER, input);
    }
    public static com.fn.sdk.Response.splash.Splash.DataSplashV5 parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageV3
          .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }
    public static com.fn.sdk.Response.splash.Splash.DataSplashV5 parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      // Reads from an existing CodedInputStream, leaving its position just after this message's
      // fields.
      return com.google.protobuf.GeneratedMessageV3
          .parseWithIOException(PARSER, input);
    }
    public static com.fn.sdk.Response.splash.Splash.DataSplashV5 parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageV3
          .parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    public Builder newBuilderForType() { return newBuilder(); }
    public static Builder newBuilder() {
      // toBuilder on the default instance yields an empty Builder, so newBuilder() starts with
      // every field at its default.
      return DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(com.fn.sdk.Response.splash.Splash.DataSplashV5 prototype) {
      // Copies the prototype's non-default fields into a fresh builder through the typed
      // mergeFrom.
      return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }
    @Override
    public Builder toBuilder() {
      // Skips the merge for the default instance because it has nothing non-default to copy.
      return this == DEFAULT_INSTANCE
          ? new Builder() : new Builder().mergeFrom(this);
    }

    @Override
    public Builder newBuilderForType(
        BuilderParent parent) {
      // Used when this message is edited as a child inside a parent builder; the parent is told of
      // changes through onChanged.
      Builder builder = new Builder(parent);
      return builder;
    }
    /**
     * Protobuf type {@code com.fn.sdk.Response.splash.DataSplashV5}
     */
    public static final class Builder extends
        com.google.protobuf.GeneratedMessageV3.Builder<Builder> implements
        com.fn.sdk.Response.splash.Splash.DataSplashV5OrBuilder {
      public static final com.google.protobuf.Descriptors.Descriptor
          getDescriptor() {
        // Builder shares the message's descriptor, so reflection sees one type for both.
        return com.fn.sdk.Response.splash.Splash.internal_static_com_fn_sdk_Response_splash_DataSplashV5_descriptor;
      }

      @Override
      public FieldAccessorTable
          internalGetFieldAccessorTable() {
        // Same accessor table as the message, bound to both classes, so reflective setField calls
        // reach this builder's setters.
        return com.fn.sdk.Response.splash.Splash.internal_static_com_fn_sdk_Response_splash_DataSplashV5_fieldAccessorTable
            .ensureFieldAccessorsInitialized(
                com.fn.sdk.Response.splash.Splash.DataSplashV5.class, com.fn.sdk.Response.splash.Splash.DataSplashV5.Builder.class);
      }

      // Construct using com.fn.sdk.Response.splash.Splash.DataSplashV5.newBuilder()
      private Builder() {
        // A builder created directly has no parent, so onChanged notifies nobody until it is
        // attached to one.
        maybeForceBuilderInitialization();
      }

      private Builder(
          BuilderParent parent) {
        super(parent);
        // A builder with a parent reports each later change to it through onChanged.
        maybeForceBuilderInitialization();
      }
      private void maybeForceBuilderInitialization() {
        // Only when the library flag alwaysUseFieldBuilders is set are the nested field builders
        // created at once; otherwise both repeated fields stay as plain lists until a nested
        // builder is requested.
        if (com.google.protobuf.GeneratedMessageV3
                .alwaysUseFieldBuilders) {
          getStrategyArrDTOFieldBuilder();
          getBidArrDTOFieldBuilder();
        }
      }
      @Override
      public Builder clear() {
        // Resets every field to its default so the same builder can be reused for a new message.
        super.clear();
        dynamicKey_ = "";

        strategyIdentifier_ = 0;

        parallelNumber_ = 0;

        orderId_ = "";

        // Each repeated field lives in exactly one of two places: the plain list while its field
        // builder is null, or the field builder otherwise, so clear must reset whichever one is
        // active.
        if (strategyArrDTOBuilder_ == null) {
          strategyArrDTO_ = java.util.Collections.emptyList();
          // Clearing bit 0x10 marks the list as shared again, so the next edit copies it before
          // changing it.
          bitField0_ = (bitField0_ & ~0x00000010);
        } else {
          strategyArrDTOBuilder_.clear();
        }
        if (bidArrDTOBuilder_ == null) {
          bidArrDTO_ = java.util.Collections.emptyList();
          // Bit 0x20 plays the same role for bidArrDTO_.
          bitField0_ = (bitField0_ & ~0x00000020);
        } else {
          bidArrDTOBuilder_.clear();
        }
        isPreload_ = 0;

        bidTimeOut_ = 0;

        globalTimeOut_ = 0;

        runWay_ = 0;

        return this;
      }

      @Override
      public com.google.protobuf.Descriptors.Descriptor
          getDescriptorForType() {
        return com.fn.sdk.Response.splash.Splash.internal_static_com_fn_sdk_Response_splash_DataSplashV5_descriptor;
      }

      @Override
      public com.fn.sdk.Response.splash.Splash.DataSplashV5 getDefaultInstanceForType() {
        return com.fn.sdk.Response.splash.Splash.DataSplashV5.getDefaultInstance();
      }

      @Override
      public com.fn.sdk.Response.splash.Splash.DataSplashV5 build() {
        // build differs from buildPartial only by the initialization check, and for this type that
        // check always passes.
        com.fn.sdk.Response.splash.Splash.DataSplashV5 result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }

      @Override
      public com.fn.sdk.Response.splash.Splash.DataSplashV5 buildPartial() {
        // Strings are copied by reference; they may be String or ByteString objects shared with
        // the builder, and neither kind can be changed afterwards.
        com.fn.sdk.Response.splash.Splash.DataSplashV5 result = new com.fn.sdk.Response.splash.Splash.DataSplashV5(this);
        result.dynamicKey_ = dynamicKey_;
        result.strategyIdentifier_ = strategyIdentifier_;
        result.parallelNumber_ = parallelNumber_;
        result.orderId_ = orderId_;
        if (strategyArrDTOBuilder_ == null) {
          // Freezes the builder's private ArrayList and clears its bit, so the message and the
          // builder share one read-only list; a later add on the builder makes a fresh copy
          // through ensureStrategyArrDTOIsMutable instead of altering the built message.
          if (((bitField0_ & 0x00000010) == 0x00000010)) {
            strategyArrDTO_ = java.util.Collections.unmodifiableList(strategyArrDTO_);
            bitField0_ = (bitField0_ & ~0x00000010);
          }
          result.strategyArrDTO_ = strategyArrDTO_;
        } else {
          // With a field builder active, every nested builder is built and the resulting messages
          // are returned as the list.
          result.strategyArrDTO_ = strategyArrDTOBuilder_.build();
        }
        if (bidArrDTOBuilder_ == null) {
          // Same freeze-and-share step for bidArrDTO_ under bit 0x20.
          if (((bitField0_ & 0x00000020) == 0x00000020)) {
            bidArrDTO_ = java.util.Collections.unmodifiableList(bidArrDTO_);
            bitField0_ = (bitField0_ & ~0x00000020);
          }
          result.bidArrDTO_ = bidArrDTO_;
        } else {
          result.bidArrDTO_ = bidArrDTOBuilder_.build();
        }
        result.isPreload_ = isPreload_;
        result.bidTimeOut_ = bidTimeOut_;
        result.globalTimeOut_ = globalTimeOut_;
        result.runWay_ = runWay_;
        result.bitField0_ = 0;
        // Base-class hook that marks the builder as built, so the next edit again notifies any
        // parent through onChanged.
        onBuilt();
        return result;
      }

      @Override
      public Builder clone() {
        // This override and the four after it call the base class unchanged; they exist only to
        // return this Builder type so calls can be chained.
        return super.clone();
      }
      @Override
      public Builder setField(
          com.google.protobuf.Descriptors.FieldDescriptor field,
          Object value) {
        return super.setField(field, value);
      }
      @Override
      public Builder clearField(
          com.google.protobuf.Descriptors.FieldDescriptor field) {
        return super.clearField(field);
      }
      @Override
      public Builder clearOneof(
          com.google.protobuf.Descriptors.OneofDescriptor oneof) {
        return super.clearOneof(oneof);
      }
      @Override
      public Builder setRepeatedField(
          com.google.protobuf.Descriptors.FieldDescriptor field,
          int index, Object value) {
        return super.setRepeatedField(field, index, value);
      }
      @Override
      public Builder addRepeatedField(
          com.google.protobuf.Descriptors.FieldDescriptor field,
          Object value) {
        return super.addRepeatedField(field, value);
      }
      @Override
      public Builder mergeFrom(com.google.protobuf.Message other) {
        // Routes to the typed merge when possible; any other message type goes through the base
        // class's descriptor-driven merge.
        if (other instanceof com.fn.sdk.Response.splash.Splash.DataSplashV5) {
          return mergeFrom((com.fn.sdk.Response.splash.Splash.DataSplashV5)other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }

      public Builder mergeFrom(com.fn.sdk.Response.splash.Splash.DataSplashV5 other) {
        // Merging the default instance would change nothing, so it returns at once.
        if (other == com.fn.sdk.Response.splash.Splash.DataSplashV5.getDefaultInstance()) return this;
        // Scalar rule: a non-empty string or non-zero int in other overwrites this builder's
        // value, and an empty or zero one leaves it unchanged, so merging can never reset a field
        // to its default.
        if (!other.getDynamicKey().isEmpty()) {
          // Copies the raw field so whichever form other already holds, decoded or encoded, is
          // reused without conversion.
          dynamicKey_ = other.dynamicKey_;
          onChanged();
        }
        // Example: merging StrategyIdentifier 0 onto a builder holding 5 keeps 5, while merging 7
        // replaces it with 7.
        if (other.getStrategyIdentifier() != 0) {
          setStrategyIdentifier(other.getStrategyIdentifier());
        }
        if (other.getParallelNumber() != 0) {
          setParallelNumber(other.getParallelNumber());
        }
        if (!other.getOrderId().isEmpty()) {
          orderId_ = other.orderId_;
          onChanged();
        }
        if (strategyArrDTOBuilder_ == null) {
          // Repeated rule: other's entries are appended after this builder's entries and never
          // replace them.
          if (!other.strategyArrDTO_.isEmpty()) {
            if (strategyArrDTO_.isEmpty()) {
              // When this builder's list is empty it adopts other's list without copying and
              // clears bit 0x10, so a copy is made only if the builder is edited later.
              strategyArrDTO_ = other.strategyArrDTO_;
              bitField0_ = (bitField0_ & ~0x00000010);
            } else {
              // Otherwise the list is made private first and then extended; two existing entries
              // plus three from other give five, in that order.
              ensureStrategyArrDTOIsMutable();
              strategyArrDTO_.addAll(other.strategyArrDTO_);
            }
            onChanged();
          }
        } else {
          if (!other.strategyArrDTO_.isEmpty()) {
            // An empty field builder is discarded and replaced by other's list directly, and a new
            // field builder is created only when alwaysUseFieldBuilders requires one.
            if (strategyArrDTOBuilder_.isEmpty()) {
              strategyArrDTOBuilder_.dispose();
              strategyArrDTOBuilder_ = null;
              strategyArrDTO_ = other.strategyArrDTO_;
              bitField0_ = (bitField0_ & ~0x00000010);
              strategyArrDTOBuilder_ = 
                com.google.protobuf.GeneratedMessageV3.alwaysUseFieldBuilders ?
                   getStrategyArrDTOFieldBuilder() : null;
            } else {
              // Appends other's entries as new nested elements after the existing ones.
              strategyArrDTOBuilder_.addAllMessages(other.strategyArrDTO_);
            }
          }
        }
        if (bidArrDTOBuilder_ == null) {
          if (!other.bidArrDTO_.isEmpty()) {
            // Same append rules for bidArrDTO_, with bit 0x20 in place of 0x10.
            if (bidArrDTO_.isEmpty()) {
              bidArrDTO_ = other.bidArrDTO_;
              bitField0_ = (bitField0_ & ~0x00000020);
            } else {
              ensureBidArrDTOIsMutable();
              bidArrDTO_.addAll(other.bidArrDTO_);
            }
            onChanged();
          }
        } else {
          if (!other.bidArrDTO_.isEmpty()) {
            // Same replacement of an empty field builder, applied to the BidArrDTO field builder.
            if (bidArrDTOBuilder_.isEmpty()) {
              bidArrDTOBuilder_.dispose();
              bidArrDTOBuilder_ = null;
              bidArrDTO_ = other.bidArrDTO_;
              bitField0_ = (bitField0_ & ~0x00000020);
              bidArrDTOBuilder_ = 
                com.google.protobuf.GeneratedMessageV3.alwaysUseFieldBuilders ?
                   getBidArrDTOFieldBuilder() : null;
            } else {
              bidArrDTOBuilder_.addAllMessages(other.bidArrDTO_);
            }
          }
        }
        if (other.getIsPreload() != 0) {
          setIsPreload(other.getIsPreload());
        }
        if (other.getBidTimeOut() != 0) {
          setBidTimeOut(other.getBidTimeOut());
        }
        if (other.getGlobalTimeOut() != 0) {
          setGlobalTimeOut(other.getGlobalTimeOut());
        }
        if (other.getRunWay() != 0) {
          setRunWay(other.getRunWay());
        }
        // Called once more at the end, whether or not any field above changed.
        onChanged();
        return this;
      }

      @Override
      public final boolean isInitialized() {
        // There are no required fields, so a builder is ready to build at any point.
        return true;
      }

      @Override
      public Builder mergeFrom(
          com.google.protobuf.CodedInputStream input,
          com.google.protobuf.ExtensionRegistryLite extensionRegistry)
          throws java.io.IOException {
        com.fn.sdk.Response.splash.Splash.DataSplashV5 parsedMessage = null;
        try {
          // Parses a whole message first and then merges it, so parsed scalars override only when
          // non-default and parsed list entries are appended.
          parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (com.google.protobuf.InvalidProtocolBufferException e) {
          // On a parse error the fields read before it are still merged by the finally block, and
          // the exception then propagates, unwrapped to the underlying IOException when there is
          // one.
          parsedMessage = (com.fn.sdk.Response.splash.Splash.DataSplashV5) e.getUnfinishedMessage();
          throw e.unwrapIOException();
        } finally {
          if (parsedMessage != null) {
            mergeFrom(parsedMessage);
          }
        }
        return this;
      }
      /**
       * Bit 0x10 set means strategyArrDTO_ is a private ArrayList this builder may change in
       * place, and bit 0x20 means the same for bidArrDTO_; a clear bit means the list may be
       * shared and must be copied before any edit.
       */
      private int bitField0_;

      /**
       * Holds a String or a ByteString, like the message field, and starts as the empty string.
       */
      private Object dynamicKey_ = "";
      /**
       * <code>string DynamicKey = 1;</code>
       */
      public java.lang.String getDynamicKey() {
        // Decodes a ByteString once and caches the String, so repeated reads on the builder do not
        // decode again.
        Object ref = dynamicKey_;
        if (!(ref instanceof java.lang.String)) {
          com.google.protobuf.ByteString bs =
              (com.google.protobuf.ByteString) ref;
          java.lang.String s = bs.toStringUtf8();
          dynamicKey_ = s;
          return s;
        } else {
          return (java.lang.String) ref;
        }
      }
      /**
       * <code>string DynamicKey = 1;</code>
       */
      public com.google.protobuf.ByteString
          getDynamicKeyBytes() {
        Object ref = dynamicKey_;
        // Encodes and caches the bytes, mirroring the message-side getter.
        if (ref instanceof String) {
          com.google.protobuf.ByteString b = 
              com.google.protobuf.ByteString.copyFromUtf8(
                  (java.lang.String) ref);
          dynamicKey_ = b;
          return b;
        } else {
          return (com.google.protobuf.ByteString) ref;
        }
      }
      /**
       * <code>string DynamicKey = 1;</code>
       */
      public Builder setDynamicKey(
          java.lang.String value) {
        // null is rejected so the field is never null; the empty string stands for the default.
        if (value == null) {
    throw new NullPointerException();
  }
  
        dynamicKey_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>string DynamicKey = 1;</code>
       */
      public Builder clearDynamicKey() {
        
        // Resets to the default instance's value, which is the empty string set by the no-argument
        // constructor.
        dynamicKey_ = getDefaultInstance().getDynamicKey();
        onChanged();
        return this;
      }
      /**
       * <code>string DynamicKey = 1;</code>
       */
      public Builder setDynamicKeyBytes(
          com.google.protobuf.ByteString value) {
        if (value == null) {
    throw new NullPointerException();
  }
  // Throws IllegalArgumentException if the bytes are not valid UTF-8, so getDynamicKey can always
  // decode what is stored.
  checkByteStringIsUtf8(value);
        
        dynamicKey_ = value;
        onChanged();
        return this;
      }

      private int strategyIdentifier_ ;
      /**
       * <code>int32 StrategyIdentifier = 2;</code>
       */
      public int getStrategyIdentifier() {
        return strategyIdentifier_;
      }
      /**
       * <code>int32 StrategyIdentifier = 2;</code>
       */
      public Builder setStrategyIdentifier(int value) {
        
        // Any int is accepted, zero included; zero is the default and writeTo will not write it.
        strategyIdentifier_ = value;
        // onChanged notifies a parent builder, if there is one, that this child has been modified.
        onChanged();
        return this;
      }
      /**
       * <code>int32 StrategyIdentifier = 2;</code>
       */
      public Builder clearStrategyIdentifier() {
        
        // Zero is the default, so after this the field is left out of the serialised output.
        strategyIdentifier_ = 0;
        onChanged();
        return this;
      }

      private int parallelNumber_ ;
      /**
       * <code>int32 ParallelNumber = 3;</code>
       */
      public int getParallelNumber() {
        return parallelNumber_;
      }
      /**
       * <code>int32 ParallelNumber = 3;</code>
       */
      public Builder setParallelNumber(int value) {
        
        // No range check: negative values are stored and later cost ten varint bytes each when
        // written.
        parallelNumber_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>int32 ParallelNumber = 3;</code>
       */
      public Builder clearParallelNumber() {
        
        parallelNumber_ = 0;
        onChanged();
        return this;
      }

      private Object orderId_ = "";
      /**
       * <code>string OrderId = 4;</code>
       */
      public java.lang.String getOrderId() {
        // Same decode-once caching as getDynamicKey on this builder.
        Object ref = orderId_;
        if (!(ref instanceof java.lang.String)) {
          com.google.protobuf.ByteString bs =
              (com.google.protobuf.ByteString) ref;
          java.lang.String s = bs.toStringUtf8();
          orderId_ = s;
          return s;
        } else {
          return (java.lang.String) ref;
        }
      }
      /**
       * <code>string OrderId = 4;</code>
       */
      public com.google.protobuf.ByteString
          getOrderIdBytes() {
        Object ref = orderId_;
        if (ref instanceof String) {
          com.google.protobuf.ByteString b = 
              com.google.protobuf.ByteString.copyFromUtf8(
                  (java.lang.String) ref);
          orderId_ = b;
          return b;
        } else {
          return (com.google.protobuf.ByteString) ref;
        }
      }
      /**
       * <code>string OrderId = 4;</code>
       */
      public Builder setOrderId(
          java.lang.String value) {
        // null is rejected; clearOrderId is the way back to the empty default.
        if (value == null) {
    throw new NullPointerException();
  }
  
        orderId_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>string OrderId = 4;</code>
       */
      public Builder clearOrderId() {
        
        // Resets to the default instance's empty string.
        orderId_ = getDefaultInstance().getOrderId();
        onChanged();
        return this;
      }
      /**
       * <code>string OrderId = 4;</code>
       */
      public Builder setOrderIdBytes(
          com.google.protobuf.ByteString value) {
        if (value == null) {
    throw new NullPointerException();
  }
  // Rejects invalid UTF-8 with IllegalArgumentException before storing the bytes.
  checkByteStringIsUtf8(value);
        
        orderId_ = value;
        onChanged();
        return this;
      }

      /**
       * Starts as the shared immutable empty list and becomes a private ArrayList only on the
       * first edit.
       */
      private java.util.List<com.fn.sdk.Response.splash.Splash.StrategyArrDTOSplashV5> strategyArrDTO_ =
        java.util.Collections.emptyList();
      private void ensureStrategyArrDTOIsMutable() {
        // Copy-on-write: with bit 0x10 clear the current list may be shared, so it is copied into
        // a new ArrayList before any change. After buildPartial the built message holds the frozen
        // list, and the next add here copies it and leaves the message untouched.
        if (!((bitField0_ & 0x00000010) == 0x00000010)) {
          strategyArrDTO_ = new java.util.ArrayList<com.fn.sdk.Response.splash.Splash.StrategyArrDTOSplashV5>(strategyArrDTO_);
          bitField0_ |= 0x00000010;
         }
      }

      /**
       * Non-null once a nested-builder accessor has been used; from then on every list operation
       * goes through it and strategyArrDTO_ is null.
       */
      private com.google.protobuf.RepeatedFieldBuilderV3<
          com.fn.sdk.Response.splash.Splash.StrategyArrDTOSplashV5, com.fn.sdk.Response.splash.Splash.StrategyArrDTOSplashV5.Builder, com.fn.sdk.Response.splash.Splash.StrategyArrDTOSplashV5OrBuilder> strategyArrDTOBuilder_;

      /**
       * <code>repeated .com.fn.sdk.Response.splash.StrategyArrDTOSplashV5 StrategyArrDTO = 5;</code>
       */
      public java.util.List<com.fn.sdk.Response.splash.Splash.StrategyArrDTOSplashV5> getStrategyArrDTOList() {
        if (strategyArrDTOBuilder_ == null) {
          // Wrapped so callers cannot change the list directly and skip the copy-on-write bit.
          return java.util.Collections.unmodifiableList(strategyArrDTO_);
        } else {
          // getMessageList builds any pending nested builders so that it returns finished
          // messages.
          return strategyArrDTOBuilder_.getMessageList();
        }
      }
      /**
       * <code>repeated .com.fn.sdk.Response.splash.StrategyArrDTOSplashV5 StrategyArrDTO = 5;</code>
       */
      public int getStrategyArrDTOCount() {
        if (strategyArrDTOBuilder_ == null) {
          // Plain-list path; with a field builder active its own count is used instead.
          return strategyArrDTO_.size();
        } else {
          return strategyArrDTOBuilder_.getCount();
        }
      }
      /**
       * <code>repeated .com.fn.sdk.Response.splash.StrategyArrDTOSplashV5 StrategyArrDTO = 5;</code>
       */
      public com.fn.sdk.Response.splash.Splash.StrategyArrDTOSplashV5 getStrategyArrDTO(int index) {
        if (strategyArrDTOBuilder_ == null) {
          // Throws IndexOutOfBoundsException unless 0 <= index < size on either path.
          return strategyArrDTO_.get(index);
        } else {
          return strategyArrDTOBuilder_.getMessage(index);
        }
      }
      /**
       * <code>repeated .com.fn.sdk.Response.splash.StrategyArrDTOSplashV5 StrategyArrDTO = 5;</code>
       */
      public Builder setStrategyArrDTO(
          int index, com.fn.sdk.Response.splash.Splash.StrategyArrDTOSplashV5 value) {
        if (strategyArrDTOBuilder_ == null) {
          // On the plain-list path null is rejected here before the list is touched.
          if (value == null) {
            throw new NullPointerException();
          }
          ensureStrategyArrDTOIsMutable();
          // set throws IndexOutOfBoundsException unless 0 <= index < size and replaces exactly one
          // entry.
          strategyArrDTO_.set(index, value);
          onChanged();
        } else {
          strategyArrDTOBuilder_.setMessage(index, value);
        }
        return this;
      }
      /**
       * <code>repeated .com.fn.sdk.Response.splash.StrategyArrDTOSplashV5 StrategyArrDTO = 5;</code>
       */
      public Builder setStrategyArrDTO(
          int index, com.fn.sdk.Response.splash.Splash.StrategyArrDTOSplashV5.Builder builderForValue) {
        if (strategyArrDTOBuilder_ == null) {
          ensureStrategyArrDTOIsMutable();
          // The given builder is built now, so later changes to it do not reach this list.
          strategyArrDTO_.set(index, builderForValue.build());
          onChanged();
        } else {
          strategyArrDTOBuilder_.setMessage(index, builderForValue.build());
        }
        return this;
      }
      /**
       * <code>repeated .com.fn.sdk.Response.splash.StrategyArrDTOSplashV5 StrategyArrDTO = 5;</code>
       */
      public Builder addStrategyArrDTO(com.fn.sdk.Response.splash.Splash.StrategyArrDTOSplashV5 value) {
        if (strategyArrDTOBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          ensureStrategyArrDTOIsMutable();
          // Appends at the end; ensureStrategyArrDTOIsMutable runs first so a list shared with a
          // built message is never modified.
          strategyArrDTO_.add(value);
          onChanged();
        } else {
          strategyArrDTOBuilder_.addMessage(value);
        }
        return this;
      }
      /**
       * <code>repeated .com.fn.sdk.Response.splash.StrategyArrDTOSplashV5 StrategyArrDTO = 5;</code>
       */
      public Builder addStrategyArrDTO(
          int index, com.fn.sdk.Response.splash.Splash.StrategyArrDTOSplashV5 value) {
        if (strategyArrDTOBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          ensureStrategyArrDTOIsMutable();
          // Inserts at index and shifts later entries right; index may equal the size to append.
          strategyArrDTO_.add(index, value);
          onChanged();
        } else {
          strategyArrDTOBuilder_.addMessage(index, value);
        }
        return this;
      }
      /**
       * <code>repeated .com.fn.sdk.Response.splash.StrategyArrDTOSplashV5 StrategyArrDTO = 5;</code>
       */
      public Builder addStrategyArrDTO(
          com.fn.sdk.Response.splash.Splash.StrategyArrDTOSplashV5.Builder builderForValue) {
        if (strategyArrDTOBuilder_ == null) {
          ensureStrategyArrDTOIsMutable();
          // Builds the passed builder at the time of the call and stores only the resulting
          // message.
          strategyArrDTO_.add(builderForValue.build());
          onChanged();
        } else {
          strategyArrDTOBuilder_.addMessage(builderForValue.build());
        }
        return this;
      }
      /**
       * <code>repeated .com.fn.sdk.Response.splash.StrategyArrDTOSplashV5 StrategyArrDTO = 5;</code>
       */
      public Builder addStrategyArrDTO(
          int index, com.fn.sdk.Response.splash.Splash.StrategyArrDTOSplashV5.Builder builderForValue) {
        if (strategyArrDTOBuilder_ == null) {
          ensureStrategyArrDTOIsMutable();
          strategyArrDTO_.add(index, builderForValue.build());
          onChanged();
        } else {
          strategyArrDTOBuilder_.addMessage(index, builderForValue.build());
        }
        return this;
      }
      /**
       * <code>repeated .com.fn.sdk.Response.splash.StrategyArrDTOSplashV5 StrategyArrDTO = 5;</code>
       */
      public Builder addAllStrategyArrDTO(
          Iterable<? extends com.fn.sdk.Response.splash.Splash.StrategyArrDTOSplashV5> values) {
        if (strategyArrDTOBuilder_ == null) {
          ensureStrategyArrDTOIsMutable();
          // Library helper that appends every element of values, in iteration order, to the
          // now-private list.
          com.google.protobuf.AbstractMessageLite.Builder.addAll(
              values, strategyArrDTO_);
          onChanged();
        } else {
          strategyArrDTOBuilder_.addAllMessages(values);
        }
        return this;
      }
      /**
       * <code>repeated .com.fn.sdk.Response.splash.StrategyArrDTOSplashV5 StrategyArrDTO = 5;</code>
       */
      public Builder clearStrategyArrDTO() {
        if (strategyArrDTOBuilder_ == null) {
          // Switches back to the shared empty list instead of emptying the ArrayList, so a list
          // already handed to a built message is never altered.
          strategyArrDTO_ = java.util.Collections.emptyList();
          bitField0_ = (bitField0_ & ~0x00000010);
          onChanged();
        } else {
          strategyArrDTOBuilder_.clear();
        }
        return this;
      }
      /**
       * <code>repeated .com.fn.sdk.Response.splash.StrategyArrDTOSplashV5 StrategyArrDTO = 5;</code>
       */
      public Builder removeStrategyArrDTO(int index) {
        if (strategyArrDTOBuilder_ == null) {
          ensureStrategyArrDTOIsMutable();
          // Removes the entry and shifts later ones left; the list is made private first.
          strategyArrDTO_.remove(index);
          onChanged();
        } else {
          strategyArrDTOBuilder_.remove(index);
        }
        return this;
      }
      /**
       * <code>repeated .com.fn.sdk.Response.splash.StrategyArrDTOSplashV5 StrategyArrDTO = 5;</code>
       */
      public com.fn.sdk.Response.splash.Splash.StrategyArrDTOSplashV5.Builder getStrategyArrDTOBuilder(
          int index) {
        // Asking for a nested builder switches the field to the field builder for good; edits to
        // the returned builder show up in this builder's list.
        return getStrategyArrDTOFieldBuilder().getBuilder(index);
      }
      /**
       * <code>repeated .com.fn.sdk.Response.splash.StrategyArrDTOSplashV5 StrategyArrDTO = 5;</code>
       */
      public com.fn.sdk.Response.splash.Splash.StrategyArrDTOSplashV5OrBuilder getStrategyArrDTOOrBuilder(
          int index) {
        if (strategyArrDTOBuilder_ == null) {
          // Without a field builder the stored message serves as its own read-only view.
          return strategyArrDTO_.get(index);
        } else {
          return strategyArrDTOBuilder_.getMessageOrBuilder(index);
        }
      }
      /**
       * <code>repeated .com.fn.sdk.Response.splash.StrategyArrDTOSplashV5 StrategyArrDTO = 5;</code>
       */
      public java.util.List<? extends com.fn.sdk.Response.splash.Splash.StrategyArrDTOSplashV5OrBuilder> 
           getStrategyArrDTOOrBuilderList() {
        // The field builder's view returns live builders where they exist and messages elsewhere.
        if (strategyArrDTOBuilder_ != null) {
          return strategyArrDTOBuilder_.getMessageOrBuilderList();
        } else {
          return java.util.Collections.unmodifiableList(strategyArrDTO_);
        }
      }
      /**
       * <code>repeated .com.fn.sdk.Response.splash.StrategyArrDTOSplashV5 StrategyArrDTO = 5;</code>
       */
      public com.fn.sdk.Response.splash.Splash.StrategyArrDTOSplashV5.Builder addStrategyArrDTOBuilder() {
        // Appends a new entry that starts from the default instance and returns its builder for
        // editing in place.
        return getStrategyArrDTOFieldBuilder().addBuilder(
            com.fn.sdk.Response.splash.Splash.StrategyArrDTOSplashV5.getDefaultInstance());
      }
      /**
       * <code>repeated .com.fn.sdk.Response.splash.StrategyArrDTOSplashV5 StrategyArrDTO = 5;</code>
       */
      public com.fn.sdk.Response.splash.Splash.StrategyArrDTOSplashV5.Builder addStrategyArrDTOBuilder(
          int index) {
        // Same as above, but inserts the new entry at index and shifts later entries right.
        return getStrategyArrDTOFieldBuilder().addBuilder(
            index, com.fn.sdk.Response.splash.Splash.StrategyArrDTOSplashV5.getDefaultInstance());
      }
      /**
       * <code>repeated .com.fn.sdk.Response.splash.StrategyArrDTOSplashV5 StrategyArrDTO = 5;</code>
       */
      public java.util.List<com.fn.sdk.Response.splash.Splash.StrategyArrDTOSplashV5.Builder> 
           getStrategyArrDTOBuilderList() {
        // Live builders for every entry; changes through them show up in this builder's list.
        return getStrategyArrDTOFieldBuilder().getBuilderList();
      }
      private com.google.protobuf.RepeatedFieldBuilderV3<
          com.fn.sdk.Response.splash.Splash.StrategyArrDTOSplashV5, com.fn.sdk.Response.splash.Splash.StrategyArrDTOSplashV5.Builder, com.fn.sdk.Response.splash.Splash.StrategyArrDTOSplashV5OrBuilder> 
          getStrategyArrDTOFieldBuilder() {
        if (strategyArrDTOBuilder_ == null) {
          // Hands the current list to the new field builder together with bit 0x10, telling it
          // whether the list is already private and can be changed in place.
          strategyArrDTOBuilder_ = new com.google.protobuf.RepeatedFieldBuilderV3<
              com.fn.sdk.Response.splash.Splash.StrategyArrDTOSplashV5, com.fn.sdk.Response.splash.Splash.StrategyArrDTOSplashV5.Builder, com.fn.sdk.Response.splash.Splash.StrategyArrDTOSplashV5OrBuilder>(
                  strategyArrDTO_,
                  ((bitField0_ & 0x00000010) == 0x00000010),
                  getParentForChildren(),
                  isClean());
          // null marks that strategyArrDTO_ no longer holds the data; every accessor tests
          // strategyArrDTOBuilder_ first for this reason.
          strategyArrDTO_ = null;
        }
        return strategyArrDTOBuilder_;
      }

      /**
       * Separate copy-on-write list for field 6, handled exactly like strategyArrDTO_ but under
       * bit 0x20.
       */
      private java.util.List<com.fn.sdk.Response.splash.Splash.StrategyArrDTOSplashV5> bidArrDTO_ =
        java.util.Collections.emptyList();
      private void ensureBidArrDTOIsMutable() {
        // Copies a possibly shared list into a new ArrayList before the first change and then sets
        // bit 0x20.
        if (!((bitField0_ & 0x00000020) == 0x00000020)) {
          bidArrDTO_ = new java.util.ArrayList<com.fn.sdk.Response.splash.Splash.StrategyArrDTOSplashV5>(bidArrDTO_);
          bitField0_ |= 0x00000020;
         }
      }

      /**
       * Non-null once a BidArrDTO nested-builder accessor has been used, after which bidArrDTO_ is
       * null.
       */
      private com.google.protobuf.RepeatedFieldBuilderV3<
          com.fn.sdk.Response.splash.Splash.StrategyArrDTOSplashV5, com.fn.sdk.Response.splash.Splash.StrategyArrDTOSplashV5.Builder, com.fn.sdk.Response.splash.Splash.StrategyArrDTOSplashV5OrBuilder> bidArrDTOBuilder_;

      /**
       * <code>repeated .com.fn.sdk.Response.splash.StrategyArrDTOSplashV5 BidArrDTO = 6;</code>
       */
      public java.util.List<com.fn.sdk.Response.splash.Splash.StrategyArrDTOSplashV5> getBidArrDTOList() {
        if (bidArrDTOBuilder_ == null) {
          // Wrapped for the same reason as the StrategyArrDTO list: callers cannot edit around the
          // copy-on-write bit.
          return java.util.Collections.unmodifiableList(bidArrDTO_);
        } else {
          return bidArrDTOBuilder_.getMessageList();
        }
      }
      /**
       * <code>repeated .com.fn.sdk.Response.splash.StrategyArrDTOSplashV5 BidArrDTO = 6;</code>
       */
      public int getBidArrDTOCount() {
        if (bidArrDTOBuilder_ == null) {
          return bidArrDTO_.size();
        } else {
          return bidArrDTOBuilder_.getCount();
        }
      }
      /**
       * <code>repeated .com.fn.sdk.Response.splash.StrategyArrDTOSplashV5 BidArrDTO = 6;</code>
       */
      public com.fn.sdk.Response.splash.Splash.StrategyArrDTOSplashV5 getBidArrDTO(int index) {
        if (bidArrDTOBuilder_ == null) {
          return bidArrDTO_.get(index);
        } else {
          return bidArrDTOBuilder_.getMessage(index);
        }
      }
      /**
       * <code>repeated .com.fn.sdk.Response.splash.StrategyArrDTOSplashV5 BidArrDTO = 6;</code>
       */
      public Builder setBidArrDTO(
          int index, com.fn.sdk.Response.splash.Splash.StrategyArrDTOSplashV5 value) {
        if (bidArrDTOBuilder_ == null) {
          // Null is rejected on the plain-list path before the list is touched.
          if (value == null) {
            throw new NullPointerException();
          }
          ensureBidArrDTOIsMutable();
          // set throws IndexOutOfBoundsException unless 0 <= index < size.
          bidArrDTO_.set(index, value);
          onChanged();
        } else {
          bidArrDTOBuilder_.setMessage(index, value);
        }
        return this;
      }
      /**
       * <code>repeated .com.fn.sdk.Response.splash.StrategyArrDTOSplashV5 BidArrDTO = 6;</code>
       */
      public Builder setBidArrDTO(
          int index, com.fn.sdk.Response.splash.Splash.StrategyArrDTOSplashV5.Builder builderForValue) {
        if (bidArrDTOBuilder_ == null) {
          ensureBidArrDTOIsMutable();
          bidArrDTO_.set(index, builderForValue.build());
          onChanged();
        } else {
          bidArrDTOBuilder_.setMessage(index, builderForValue.build());
        }
        return this;
      }
      /**
       * <code>repeated .com.fn.sdk.Response.splash.StrategyArrDTOSplashV5 BidArrDTO = 6;</code>
       */
      public Builder addBidArrDTO(com.fn.sdk.Response.splash.Splash.StrategyArrDTOSplashV5 value) {
        if (bidArrDTOBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          ensureBidArrDTOIsMutable();
          // Appends after making the list private, leaving any built message's list untouched.
          bidArrDTO_.add(value);
          onChanged();
        } else {
          bidArrDTOBuilder_.addMessage(value);
        }
        return this;
      }
      /**
       * <code>repeated .com.fn.sdk.Response.splash.StrategyArrDTOSplashV5 BidArrDTO = 6;</code>
       */
      public Builder addBidArrDTO(
          int index, com.fn.sdk.Response.splash.Splash.StrategyArrDTOSplashV5 value) {
        if (bidArrDTOBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          ensureBidArrDTOIsMutable();
          // Inserts at index and shifts later entries right; index may equal the size.
          bidArrDTO_.add(index, value);
          onChanged();
        } else {
          bidArrDTOBuilder_.addMessage(index, value);
        }
        return this;
      }
      /**
       * <code>repeated .com.fn.sdk.Response.splash.StrategyArrDTOSplashV5 BidArrDTO = 6;</code>
       */
      public Builder addBidArrDTO(
          com.fn.sdk.Response.splash.Splash.StrategyArrDTOSplashV5.Builder builderForValue) {
        if (bidArrDTOBuilder_ == null) {
          ensureBidArrDTOIsMutable();
          bidArrDTO_.add(builderForValue.build());
          onChanged();
        } else {
          bidArrDTOBuilder_.addMessage(builderForValue.build());
        }
        return this;
      }
      /**
       * <code>repeated .com.fn.sdk.Response.splash.StrategyArrDTOSplashV5 BidArrDTO = 6;</code>
       */
      public Builder addBidArrDTO(
          int index, com.fn.sdk.Response.splash.Splash.StrategyArrDTOSplashV5.Builder builderForValue) {
        if (bidArrDTOBuilder_ == null) {
          ensureBidArrDTOIsMutable();
          bidArrDTO_.add(index, builderForValue.build());
          onChanged();
        } else {
          bidArrDTOBuilder_.addMessage(index, builderForValue.build());
        }
        return this;
      }
      /**
       * <code>repeated .com.fn.sdk.Response.splash.StrategyArrDTOSplashV5 BidArrDTO = 6;</code>
       */
      public Builder addAllBidArrDTO(
          Iterable<? extends com.fn.sdk.Response.splash.Splash.StrategyArrDTOSplashV5> values) {
        if (bidArrDTOBuilder_ == null) {
          ensureBidArrDTOIsMutable();
          // Appends every element of values, in iteration order, to the now-private list.
          com.google.protobuf.AbstractMessageLite.Builder.addAll(
              values, bidArrDTO_);
          onChanged();
        } else {
          bidArrDTOBuilder_.addAllMessages(values);
        }
        return this;
      }
      /**
       * <code>repeated .com.fn.sdk.Response.splash.StrategyArrDTOSplashV5 BidArrDTO = 6;</code>
       */
      public Builder clearBidArrDTO() {
        if (bidArrDTOBuilder_ == null) {
          // Switches back to the shared empty list rather than emptying a list a built message may
          // hold.
          bidArrDTO_ = java.util.Collections.emptyList();
          bitField0_ = (bitField0_ & ~0x00000020);
          onChanged();
        } else {
          bidArrDTOBuilder_.clear();
        }
        return this;
      }
      /**
       * <code>repeated .com.fn.sdk.Response.splash.StrategyArrDTOSplashV5 BidArrDTO = 6;</code>
       */
      public Builder removeBidArrDTO(int index) {
        if (bidArrDTOBuilder_ == null) {
          ensureBidArrDTOIsMutable();
          // Removes the entry at index and shifts later ones left, after making the list private.
          bidArrDTO_.remove(index);
          onChanged();
        } else {
          bidArrDTOBuilder_.remove(index);
        }
        return this;
      }
      /**
       * <code>repeated .com.fn.sdk.Response.splash.StrategyArrDTOSplashV5 BidArrDTO = 6;</code>
       */
      public com.fn.sdk.Response.splash.Splash.StrategyArrDTOSplashV5.Builder getBidArrDTOBuilder(
          int index) {
        // Switches BidArrDTO to its field builder for good and returns the live builder at index.
        return getBidArrDTOFieldBuilder().getBuilder(index);
      }
      /**
       * <code>repeated .com.fn.sdk.Response.splash.StrategyArrDTOSplashV5 BidArrDTO = 6;</code>
       */
      public com.fn.sdk.Response.splash.Splash.StrategyArrDTOSplashV5OrBuilder getBidArrDTOOrBuilder(
          int index) {
        if (bidArrDTOBuilder_ == null) {
          return bidArrDTO_.get(index);
        } else {
          return bidArrDTOBuilder_.getMessageOrBuilder(index);
        }
      }
      /**
       * <code>repeated .com.fn.sdk.Response.splash.StrategyArrDTOSplashV5 BidArrDTO = 6;</code>
       */
      public java.util.List<? extends com.fn.sdk.Response.splash.Splash.StrategyArrDTOSplashV5OrBuilder> 
           getBidArrDTOOrBuilderList() {
        if (bidArrDTOBuilder_ != null) {
          return bidArrDTOBuilder_.getMessageOrBuilderList();
        } else {
          return java.util.Collections.unmodifiableList(bidArrDTO_);
        }
      }
      /**
       * <code>repeated .com.fn.sdk.Response.splash.StrategyArrDTOSplashV5 BidArrDTO = 6;</code>
       */
      public com.fn.sdk.Response.splash.Splash.StrategyArrDTOSplashV5.Builder addBidArrDTOBuilder() {
        // Appends a default entry and returns its builder for editing in place.
        return getBidArrDTOFieldBuilder().addBuilder(
            com.fn.sdk.Response.splash.Splash.StrategyArrDTOSplashV5.getDefaultInstance());
      }
      /**
       * <code>repeated .com.fn.sdk.Response.splash.StrategyArrDTOSplashV5 BidArrDTO = 6;</code>
       */
      public com.fn.sdk.Response.splash.Splash.StrategyArrDTOSplashV5.Builder addBidArrDTOBuilder(
          int index) {
        return getBidArrDTOFieldBuilder().addBuilder(
            index, com.fn.sdk.Response.splash.Splash.StrategyArrDTOSplashV5.getDefaultInstance());
      }
      /**
       * <code>repeated .com.fn.sdk.Response.splash.StrategyArrDTOSplashV5 BidArrDTO = 6;</code>
       */
      public java.util.List<com.fn.sdk.Response.splash.Splash.StrategyArrDTOSplashV5.Builder> 
           getBidArrDTOBuilderList() {
        return getBidArrDTOFieldBuilder().getBuilderList();
      }
      private com.google.protobuf.RepeatedFieldBuilderV3<
          com.fn.sdk.Response.splash.Splash.StrategyArrDTOSplashV5, com.fn.sdk.Response.splash.Splash.StrategyArrDTOSplashV5.Builder, com.fn.sdk.Response.splash.Splash.StrategyArrDTOSplashV5OrBuilder> 
          getBidArrDTOFieldBuilder() {
        if (bidArrDTOBuilder_ == null) {
          // Hands bidArrDTO_ and bit 0x20 to the new field builder, which then owns the entries.
          bidArrDTOBuilder_ = new com.google.protobuf.RepeatedFieldBuilderV3<
              com.fn.sdk.Response.splash.Splash.StrategyArrDTOSplashV5, com.fn.sdk.Response.splash.Splash.StrategyArrDTOSplashV5.Builder, com.fn.sdk.Response.splash.Splash.StrategyArrDTOSplashV5OrBuilder>(
                  bidArrDTO_,
                  ((bitField0_ & 0x00000020) == 0x00000020),
                  getParentForChildren(),
                  isClean());
          // null marks that the field builder now holds the entries; every BidArrDTO accessor
          // tests for it first.
          bidArrDTO_ = null;
        }
        return bidArrDTOBuilder_;
      }

      private int isPreload_ ;
      /**
       * <code>int32 IsPreload = 7;</code>
       */
      public int getIsPreload() {
        return isPreload_;
      }
      /**
       * <code>int32 IsPreload = 7;</code>
       */
      public Builder setIsPreload(int value) {
        
        // No range check; any int, zero and negatives included, is stored as given.
        isPreload_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>int32 IsPreload = 7;</code>
       */
      public Builder clearIsPreload() {
        
        isPreload_ = 0;
        onChanged();
        return this;
      }

      private int bidTimeOut_ ;
      /**
       * <code>int32 bid_time_out = 8;</code>
       */
      public int getBidTimeOut() {
        return bidTimeOut_;
      }
      /**
       * <code>int32 bid_time_out = 8;</code>
       */
      public Builder setBidTimeOut(int value) {
        
        // Stored as given; only a non-zero value is written by writeTo.
        bidTimeOut_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>int32 bid_time_out = 8;</code>
       */
      public Builder clearBidTimeOut() {
        
        bidTimeOut_ = 0;
        onChanged();
        return this;
      }

      private int globalTimeOut_ ;
      /**
       * <code>int32 global_time_out = 9;</code>
       */
      public int getGlobalTimeOut() {
        return globalTimeOut_;
      }
      /**
       * <code>int32 global_time_out = 9;</code>
       */
      public Builder setGlobalTimeOut(int value) {
        
        // Stored as given; zero is the default and is left out of the serialised output.
        globalTimeOut_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>int32 global_time_out = 9;</code>
       */
      public Builder clearGlobalTimeOut() {
        
        globalTimeOut_ = 0;
        onChanged();
        return this;
      }

      private int runWay_ ;
      /**
       * <code>int32 run_way = 10;</code>
       */
      public int getRunWay() {
        return runWay_;
      }
      /**
       * <code>int32 run_way = 10;</code>
       */
      public Builder setRunWay(int value) {
        
        // Stored as given; the call notifies any parent builder through onChanged.
        runWay_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>int32 run_way = 10;</code>
       */
      public Builder clearRunWay() {
        
        runWay_ = 0;
        onChanged();
        return this;
      }
      @Override
      public final Builder setUnknownFields(
          final com.google.protobuf.UnknownFieldSet unknownFields) {
        // Ignores the given set and returns this builder unchanged, so no unknown fields are kept
        // on it.
        return this;
      }

      @Override
      public final Builder mergeUnknownFields(
          final com.google.protobuf.UnknownFieldSet unknownFields) {
        // Ignores the given set as well, leaving the builder as it was.
        return this;
      }
    }

    /**
     * One shared instance with every field at its default; newBuilder, toBuilder,
     * getDefaultInstance and the string clear methods all refer to it.
     */
    private static final com.fn.sdk.Response.splash.Splash.DataSplashV5 DEFAULT_INSTANCE;
    static {
      // Created in the static block with the no-argument constructor, so every string is empty,
      // every int zero and both lists the shared empty list.
      DEFAULT_INSTANCE = new com.fn.sdk.Response.splash.Splash.DataSplashV5();
    }

    public static com.fn.sdk.Response.splash.Splash.DataSplashV5 getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    /**
     * One parser object shared by every caller; it keeps no state between calls.
     */
    private static final com.google.protobuf.Parser<DataSplashV5>
        PARSER = new com.google.protobuf.AbstractParser<DataSplashV5>() {
      @Override
      public DataSplashV5 parsePartialFrom(
          com.google.protobuf.CodedInputStream input,
          com.google.protobuf.ExtensionRegistryLite extensionRegistry)
          throws com.google.protobuf.InvalidProtocolBufferException {
        // Constructing the message is the parse: the private constructor reads until the end of
        // input or an end-group tag and throws with the partial message on bad input.
        return new DataSplashV5(input, extensionRegistry);
      }
    };

    public static com.google.protobuf.Parser<DataSplashV5> parser() {
      return PARSER;
    }

    @Override
    public com.google.protobuf.Parser<DataSplashV5> getParserForType() {
      // Same PARSER as parser(), reached through an instance.
      return PARSER;
    }

    @Override
    public com.fn.sdk.Response.splash.Splash.DataSplashV5 getDefaultInstanceForType() {
      // Returns the shared all-defaults instance, the same one getDefaultInstance gives.
      return DEFAULT_INSTANCE;
    }

  }

  /**
   * Read-only view shared by StrategyArrDTOSplashV5 and its Builder: seven string fields, each
   * with a String and a UTF-8 ByteString getter, and one int32 field.
   */
  public interface StrategyArrDTOSplashV5OrBuilder extends
      com.google.protobuf.MessageOrBuilder {

    /**
     * <code>string AppId = 1;</code>
     */
    java.lang.String getAppId();
    /**
     * <code>string AppId = 1;</code>
     */
    com.google.protobuf.ByteString
        getAppIdBytes();

    /**
     * <code>string ChannelIdentifier = 2;</code>
     */
    java.lang.String getChannelIdentifier();
    /**
     * <code>string ChannelIdentifier = 2;</code>
     */
    com.google.protobuf.ByteString
        getChannelIdentifierBytes();

    /**
     * <code>string AdsId = 3;</code>
     */
    java.lang.String getAdsId();
    /**
     * <code>string AdsId = 3;</code>
     */
    com.google.protobuf.ByteString
        getAdsIdBytes();

    /**
     * <code>string ThirdAdsId = 4;</code>
     */
    java.lang.String getThirdAdsId();
    /**
     * <code>string ThirdAdsId = 4;</code>
     */
    com.google.protobuf.ByteString
        getThirdAdsIdBytes();

    /**
     * <code>string ThirdAppId = 5;</code>
     */
    java.lang.String getThirdAppId();
    /**
     * <code>string ThirdAppId = 5;</code>
     */
    com.google.protobuf.ByteString
        getThirdAppIdBytes();

    /**
     * <code>string SecretKey = 6;</code>
     */
    java.lang.String getSecretKey();
    /**
     * <code>string SecretKey = 6;</code>
     */
    com.google.protobuf.ByteString
        getSecretKeyBytes();

    /**
     * <code>string ThirdUnitId = 7;</code>
     */
    java.lang.String getThirdUnitId();
    /**
     * <code>string ThirdUnitId = 7;</code>
     */
    com.google.protobuf.ByteString
        getThirdUnitIdBytes();

    /**
     * <code>int32 AdPrice = 8;</code>
     */
    int getAdPrice();
  }
  /**
   * Protobuf type {@code com.fn.sdk.Response.splash.StrategyArrDTOSplashV5}
   */
  public  static final class StrategyArrDTOSplashV5 extends
      com.google.protobuf.GeneratedMessageV3 implements
      StrategyArrDTOSplashV5OrBuilder {
  /**
   * StrategyArrDTOSplashV5 is the entry type stored in both lists of DataSplashV5; it has eight
   * singular fields and no nested messages or lists, and its constructors are private like those
   * of the parent type.
   */
  private static final long serialVersionUID = 0L;
    // Use StrategyArrDTOSplashV5.newBuilder() to construct.
    private StrategyArrDTOSplashV5(com.google.protobuf.GeneratedMessageV3.Builder<?> builder) {
      // Field values are assigned afterwards by Builder.buildPartial.
      super(builder);
    }
    private StrategyArrDTOSplashV5() {
      // Defaults: all seven strings empty and AdPrice zero, so no getter returns null.
      appId_ = "";
      channelIdentifier_ = "";
      adsId_ = "";
      thirdAdsId_ = "";
      thirdAppId_ = "";
      secretKey_ = "";
      thirdUnitId_ = "";
      adPrice_ = 0;
    }

    @Override
    public final com.google.protobuf.UnknownFieldSet
    getUnknownFields() {
      // Always the shared empty set, because unknown tags are skipped during parsing.
      return com.google.protobuf.UnknownFieldSet.getDefaultInstance();
    }
    private StrategyArrDTOSplashV5(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      // Starts from the defaults; there is no list to track, so unlike DataSplashV5 no local bit
      // field is needed.
      this();
      try {
        boolean done = false;
        while (!done) {
          // Tags follow (field << 3) | type: the string fields 1 to 7 give 10, 18, 26, 34, 42, 50
          // and 58, and the int32 field 8 gives 64.
          int tag = input.readTag();
          switch (tag) {
            case 0:
              done = true;
              break;
            case 10: {
              // Invalid UTF-8 makes readStringRequireUtf8 throw; a repeated tag overwrites, so the
              // last value wins.
              String s = input.readStringRequireUtf8();

              appId_ = s;
              break;
            }
            case 18: {
              String s = input.readStringRequireUtf8();

              channelIdentifier_ = s;
              break;
            }
            case 26: {
              String s = input.readStringRequireUtf8();

              adsId_ = s;
              break;
            }
            case 34: {
              String s = input.readStringRequireUtf8();

              thirdAdsId_ = s;
              break;
            }
            case 42: {
              String s = input.readStringRequireUtf8();

              thirdAppId_ = s;
              break;
            }
            case 50: {
              String s = input.readStringRequireUtf8();

              secretKey_ = s;
              break;
            }
            case 58: {
              String s = input.readStringRequireUtf8();

              thirdUnitId_ = s;
              break;
            }
            case 64: {

              // Varint read; a negative AdPrice was written as 10 bytes and comes back intact.
              adPrice_ = input.readInt32();
              break;
            }
            default: {
              // Unrecognised tags are skipped and discarded; an end-group tag ends the loop.
              if (!input.skipField(tag)) {
                done = true;
              }
              break;
            }
          }
        }
      } catch (com.google.protobuf.InvalidProtocolBufferException e) {
        // The partial entry is attached for a merging builder. When this entry was being read for
        // a DataSplashV5, the exception reaches that constructor, which replaces the unfinished
        // message with the outer one.
        throw e.setUnfinishedMessage(this);
      } catch (java.io.IOException e) {
        throw new com.google.protobuf.InvalidProtocolBufferException(
            e).setUnfinishedMessage(this);
      } finally {
        // No lists to freeze here, only the base-class hook.
        makeExtensionsImmutable();
      }
    }
    public static final com.google.protobuf.Descriptors.Descriptor
        getDescriptor() {
      // Message type index 1 in Splash's file descriptor.
      return com.fn.sdk.Response.splash.Splash.internal_static_com_fn_sdk_Response_splash_StrategyArrDTOSplashV5_descriptor;
    }

    @Override
    public FieldAccessorTable
        internalGetFieldAccessorTable() {
      // Binds the shared accessor table to this type and its Builder on first use.
      return com.fn.sdk.Response.splash.Splash.internal_static_com_fn_sdk_Response_splash_StrategyArrDTOSplashV5_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              com.fn.sdk.Response.splash.Splash.StrategyArrDTOSplashV5.class, com.fn.sdk.Response.splash.Splash.StrategyArrDTOSplashV5.Builder.class);
    }

    public static final int APPID_FIELD_NUMBER = 1;
    /**
     * Same dual String/ByteString storage as in DataSplashV5, volatile for the same lazy caching
     * across threads.
     */
    private volatile Object appId_;
    /**
     * <code>string AppId = 1;</code>
     */
    public java.lang.String getAppId() {
      // Local copy so the type check and the cast see the same object.
      Object ref = appId_;
      if (ref instanceof java.lang.String) {
        return (java.lang.String) ref;
      } else {
        com.google.protobuf.ByteString bs = 
            (com.google.protobuf.ByteString) ref;
        // Decodes once and caches the String for later reads.
        java.lang.String s = bs.toStringUtf8();
        appId_ = s;
        return s;
      }
    }
    /**
     * <code>string AppId = 1;</code>
     */
    public com.google.protobuf.ByteString
        getAppIdBytes() {
      Object ref = appId_;
      if (ref instanceof java.lang.String) {
        // Encodes once and caches the bytes that writeTo and getSerializedSize then reuse.
        com.google.protobuf.ByteString b = 
            com.google.protobuf.ByteString.copyFromUtf8(
                (java.lang.String) ref);
        appId_ = b;
        return b;
      } else {
        return (com.google.protobuf.ByteString) ref;
      }
    }

    public static final int CHANNELIDENTIFIER_FIELD_NUMBER = 2;
    private volatile Object channelIdentifier_;
    /**
     * <code>string ChannelIdentifier = 2;</code>
     */
    public java.lang.String getChannelIdentifier() {
      // Same decode-and-cache pattern; this and the getters for fields 3 to 7 differ only in the
      // field they touch.
      Object ref = channelIdentifier_;
      if (ref instanceof java.lang.String) {
        return (java.lang.String) ref;
      } else {
        com.google.protobuf.ByteString bs = 
            (com.google.protobuf.ByteString) ref;
        java.lang.String s = bs.toStringUtf8();
        channelIdentifier_ = s;
        return s;
      }
    }
    /**
     * <code>string ChannelIdentifier = 2;</code>
     */
    public com.google.protobuf.ByteString
        getChannelIdentifierBytes() {
      Object ref = channelIdentifier_;
      if (ref instanceof java.lang.String) {
        // Same encode-and-cache pattern as getAppIdBytes.
        com.google.protobuf.ByteString b = 
            com.google.protobuf.ByteString.copyFromUtf8(
                (java.lang.String) ref);
        channelIdentifier_ = b;
        return b;
      } else {
        return (com.google.protobuf.ByteString) ref;
      }
    }

    public static final int ADSID_FIELD_NUMBER = 3;
    private volatile Object adsId_;
    /**
     * <code>string AdsId = 3;</code>
     */
    public java.lang.String getAdsId() {
      Object ref = adsId_;
      if (ref instanceof java.lang.String) {
        return (java.lang.String) ref;
      } else {
        com.google.protobuf.ByteString bs = 
            (com.google.protobuf.ByteString) ref;
        java.lang.String s = bs.toStringUtf8();
        adsId_ = s;
        return s;
      }
    }
    /**
     * <code>string AdsId = 3;</code>
     */
    public com.google.protobuf.ByteString
        getAdsIdBytes() {
      Object ref = adsId_;
      if (ref instanceof java.lang.String) {
        com.google.protobuf.ByteString b = 
            com.google.protobuf.ByteString.copyFromUtf8(
                (java.lang.String) ref);
        adsId_ = b;
        return b;
      } else {
        return (com.google.protobuf.ByteString) ref;
      }
    }

    public static final int THIRDADSID_FIELD_NUMBER = 4;
    private volatile Object thirdAdsId_;
    /**
     * <code>string ThirdAdsId = 4;</code>
     */
    public java.lang.String getThirdAdsId() {
      Object ref = thirdAdsId_;
      if (ref instanceof java.lang.String) {
        return (java.lang.String) ref;
      } else {
        com.google.protobuf.ByteString bs = 
            (com.google.protobuf.ByteString) ref;
        java.lang.String s = bs.toStringUtf8();
        thirdAdsId_ = s;
        return s;
      }
    }
    /**
     * <code>string ThirdAdsId = 4;</code>
     */
    public com.google.protobuf.ByteString
        getThirdAdsIdBytes() {
      Object ref = thirdAdsId_;
      if (ref instanceof java.lang.String) {
        com.google.protobuf.ByteString b = 
            com.google.protobuf.ByteString.copyFromUtf8(
                (java.lang.String) ref);
        thirdAdsId_ = b;
        return b;
      } else {
        return (com.google.protobuf.ByteString) ref;
      }
    }

    public static final int THIRDAPPID_FIELD_NUMBER = 5;
    private volatile Object thirdAppId_;
    /**
     * <code>string ThirdAppId = 5;</code>
     */
    public java.lang.String getThirdAppId() {
      Object ref = thirdAppId_;
      if (ref instanceof java.lang.String) {
        return (java.lang.String) ref;
      } else {
        com.google.protobuf.ByteString bs = 
            (com.google.protobuf.ByteString) ref;
        java.lang.String s = bs.toStringUtf8();
        thirdAppId_ = s;
        return s;
      }
    }
    /**
     * <code>string ThirdAppId = 5;</code>
     */
    public com.google.protobuf.ByteString
        getThirdAppIdBytes() {
      Object ref = thirdAppId_;
      if (ref instanceof java.lang.String) {
        com.google.protobuf.ByteString b = 
            com.google.protobuf.ByteString.copyFromUtf8(
                (java.lang.String) ref);
        thirdAppId_ = b;
        return b;
      } else {
        return (com.google.protobuf.ByteString) ref;
      }
    }

    public static final int SECRETKEY_FIELD_NUMBER = 6;
    private volatile Object secretKey_;
    /**
     * <code>string SecretKey = 6;</code>
     */
    public java.lang.String getSecretKey() {
      // Same decode-and-cache pattern as getAppId for field 6.
      Object ref = secretKey_;
      if (ref instanceof java.lang.String) {
        return (java.lang.String) ref;
      } else {
        com.google.protobuf.ByteString bs = 
            (com.google.protobuf.ByteString) ref;
        java.lang.String s = bs.toStringUtf8();
        secretKey_ = s;
        return s;
      }
    }
    /**
     * <code>string SecretKey = 6;</code>
     */
    public com.google.protobuf.ByteString
        getSecretKeyBytes() {
      Object ref = secretKey_;
      // The cached bytes are what writeTo sends for field 6.
      if (ref instanceof java.lang.String) {
        com.google.protobuf.ByteString b = 
            com.google.protobuf.ByteString.copyFromUtf8(
                (java.lang.String) ref);
        secretKey_ = b;
        return b;
      } else {
        return (com.google.protobuf.ByteString) ref;
      }
    }

    public static final int THIRDUNITID_FIELD_NUMBER = 7;
    private volatile Object thirdUnitId_;
    /**
     * <code>string ThirdUnitId = 7;</code>
     */
    public java.lang.String getThirdUnitId() {
      Object ref = thirdUnitId_;
      if (ref instanceof java.lang.String) {
        return (java.lang.String) ref;
      } else {
        com.google.protobuf.ByteString bs = 
            (com.google.protobuf.ByteString) ref;
        java.lang.String s = bs.toStringUtf8();
        thirdUnitId_ = s;
        return s;
      }
    }
    /**
     * <code>string ThirdUnitId = 7;</code>
     */
    public com.google.protobuf.ByteString
        getThirdUnitIdBytes() {
      Object ref = thirdUnitId_;
      if (ref instanceof java.lang.String) {
        com.google.protobuf.ByteString b = 
            com.google.protobuf.ByteString.copyFromUtf8(
                (java.lang.String) ref);
        thirdUnitId_ = b;
        return b;
      } else {
        return (com.google.protobuf.ByteString) ref;
      }
    }

    public static final int ADPRICE_FIELD_NUMBER = 8;
    private int adPrice_;
    /**
     * <code>int32 AdPrice = 8;</code>
     */
    public int getAdPrice() {
      return adPrice_;
    }

    private byte memoizedIsInitialized = -1;
    @Override
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized == 1) return true;
      if (isInitialized == 0) return false;

      // No required fields, so the first call stores 1 and every call returns true.
      memoizedIsInitialized = 1;
      return true;
    }

    @Override
    public void writeTo(com.google.protobuf.CodedOutputStream output)
                        throws java.io.IOException {
      // Writes fields in number order and skips empty strings and a zero AdPrice; an entry with
      // every field at its default has size 0, yet inside DataSplashV5 it still takes 2 bytes, a
      // tag and a zero length.
      if (!getAppIdBytes().isEmpty()) {
        com.google.protobuf.GeneratedMessageV3.writeString(output, 1, appId_);
      }
      if (!getChannelIdentifierBytes().isEmpty()) {
        com.google.protobuf.GeneratedMessageV3.writeString(output, 2, channelIdentifier_);
      }
      if (!getAdsIdBytes().isEmpty()) {
        com.google.protobuf.GeneratedMessageV3.writeString(output, 3, adsId_);
      }
      if (!getThirdAdsIdBytes().isEmpty()) {
        com.google.protobuf.GeneratedMessageV3.writeString(output, 4, thirdAdsId_);
      }
      if (!getThirdAppIdBytes().isEmpty()) {
        com.google.protobuf.GeneratedMessageV3.writeString(output, 5, thirdAppId_);
      }
      if (!getSecretKeyBytes().isEmpty()) {
        com.google.protobuf.GeneratedMessageV3.writeString(output, 6, secretKey_);
      }
      if (!getThirdUnitIdBytes().isEmpty()) {
        com.google.protobuf.GeneratedMessageV3.writeString(output, 7, thirdUnitId_);
      }
      // Only a non-zero AdPrice is written, as tag 64 followed by the varint.
      if (adPrice_ != 0) {
        output.writeInt32(8, adPrice_);
      }
    }

    @Override
    public int getSerializedSize() {
      // Cached after the first call; valid because a built entry does not change.
      int size = memoizedSize;
      if (size != -1) return size;

      size = 0;
      // Same skip rules as writeTo. Example: AppId "ab" and AdPrice 300 give (1 + 1 + 2) + (1 + 2)
      // = 7 bytes.
      if (!getAppIdBytes().isEmpty()) {
        size += com.google.protobuf.GeneratedMessageV3.computeStringSize(1, appId_);
      }
      if (!getChannelIdentifierBytes().isEmpty()) {
        size += com.google.protobuf.GeneratedMessageV3.computeStringSize(2, channelIdentifier_);
      }
      if (!getAdsIdBytes().isEmpty()) {
        size += com.google.protobuf.GeneratedMessageV3.computeStringSize(3, adsId_);
      }
      if (!getThirdAdsIdBytes().isEmpty()) {
        size += com.google.protobuf.GeneratedMessageV3.computeStringSize(4, thirdAdsId_);
      }
      if (!getThirdAppIdBytes().isEmpty()) {
        size += com.google.protobuf.GeneratedMessageV3.computeStringSize(5, thirdAppId_);
      }
      if (!getSecretKeyBytes().isEmpty()) {
        size += com.google.protobuf.GeneratedMessageV3.computeStringSize(6, secretKey_);
      }
      if (!getThirdUnitIdBytes().isEmpty()) {
        size += com.google.protobuf.GeneratedMessageV3.computeStringSize(7, thirdUnitId_);
      }
      if (adPrice_ != 0) {
        size += com.google.protobuf.CodedOutputStream
          .computeInt32Size(8, adPrice_);
      }
      // DataSplashV5.getSerializedSize reads this cached value once per entry.
      memoizedSize = size;
      return size;
    }

    @Override
    public boolean equals(final Object obj) {
      if (obj == this) {
       return true;
      }
      // Any other type falls back to the base class comparison.
      if (!(obj instanceof com.fn.sdk.Response.splash.Splash.StrategyArrDTOSplashV5)) {
        return super.equals(obj);
      }
      com.fn.sdk.Response.splash.Splash.StrategyArrDTOSplashV5 other = (com.fn.sdk.Response.splash.Splash.StrategyArrDTOSplashV5) obj;

      // Compares decoded Strings field by field, so storage form does not matter; all eight fields
      // must match.
      if (!getAppId()
          .equals(other.getAppId())) return false;
      if (!getChannelIdentifier()
          .equals(other.getChannelIdentifier())) return false;
      if (!getAdsId()
          .equals(other.getAdsId())) return false;
      if (!getThirdAdsId()
          .equals(other.getThirdAdsId())) return false;
      if (!getThirdAppId()
          .equals(other.getThirdAppId())) return false;
      if (!getSecretKey()
          .equals(other.getSecretKey())) return false;
      if (!getThirdUnitId()
          .equals(other.getThirdUnitId())) return false;
      if (getAdPrice()
          != other.getAdPrice()) return false;
      return true;
    }

    @Override
    public int hashCode() {
      // Zero means not computed yet.
      if (memoizedHashCode != 0) {
        return memoizedHashCode;
      }
      // Same mixing scheme as DataSplashV5: each field number, then its value, folded in with
      // fixed multipliers.
      int hash = 41;
      hash = (19 * hash) + getDescriptorForType().hashCode();
      hash = (37 * hash) + APPID_FIELD_NUMBER;
      hash = (53 * hash) + getAppId().hashCode();
      hash = (37 * hash) + CHANNELIDENTIFIER_FIELD_NUMBER;
      hash = (53 * hash) + getChannelIdentifier().hashCode();
      hash = (37 * hash) + ADSID_FIELD_NUMBER;
      hash = (53 * hash) + getAdsId().hashCode();
      hash = (37 * hash) + THIRDADSID_FIELD_NUMBER;
      hash = (53 * hash) + getThirdAdsId().hashCode();
      hash = (37 * hash) + THIRDAPPID_FIELD_NUMBER;
      hash = (53 * hash) + getThirdAppId().hashCode();
      hash = (37 * hash) + SECRETKEY_FIELD_NUMBER;
      hash = (53 * hash) + getSecretKey().hashCode();
      hash = (37 * hash) + THIRDUNITID_FIELD_NUMBER;
      hash = (53 * hash) + getThirdUnitId().hashCode();
      hash = (37 * hash) + ADPRICE_FIELD_NUMBER;
      hash = (53 * hash) + getAdPrice();
      // unknownFields is inherited from the base class and mixed in last.
      hash = (29 * hash) + unknownFields.hashCode();
      memoizedHashCode = hash;
      return hash;
    }

    public static com.fn.sdk.Response.splash.Splash.StrategyArrDTOSplashV5 parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      // Parse entry points delegate to PARSER, the same parser DataSplashV5 uses for its nested
      // entries.
      return PARSER.parseFrom(data);
    }
    public static com.fn.sdk.Response.splash.Splash.StrategyArrDTOSplashV5 parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static com.fn.sdk.Response.splash.Splash.StrategyArrDTOSplashV5 parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static com.fn.sdk.Response.splash.Splash.StrategyArrDTOSplashV5 parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static com.fn.sdk.Response.splash.Splash.StrategyArrDTOSplashV5 parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      // Stream variant; plain I/O errors reach the caller as IOException.
      return com.google.protobuf.GeneratedMessageV3
          .parseWithIOException(PARSER, input);
    }
    public static com.fn.sdk.Response.splash.Splash.StrategyArrDTOSplashV5 parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageV3
          .parseWithIOException(PARSER, input, extensionRegistry);
    }
    public static com.fn.sdk.Response.splash.Splash.StrategyArrDTOSplashV5 parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      // Reads a varint length prefix and then that many bytes; returns null when the stream is
      // already at its end.
      return com.google.protobuf.GeneratedMessageV3
          .parseDelimitedWithIOException(PARSER, input);
    }
    public static com.fn.sdk.Response.splash.Splash.StrategyArrDTOSplashV5 parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageV3
          .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }
    public static com.fn.sdk.Response.splash.Splash.StrategyArrDTOSplashV5 parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageV3
          .parseWithIOException(PARSER, input);
    }
    public static com.fn.sdk.Response.splash.Splash.StrategyArrDTOSplashV5 parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageV3
          .parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    public Builder newBuilderForType() { return newBuilder(); }
    public static Builder newBuilder() {
      // Starts an empty builder from the default instance.
      return DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(com.fn.sdk.Response.splash.Splash.StrategyArrDTOSplashV5 prototype) {
      // Copies the prototype's non-default fields into a fresh builder.
      return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }
    @Override
    public Builder toBuilder() {
      // Skips the merge for the default instance, which has nothing to copy.
      return this == DEFAULT_INSTANCE
          ? new Builder() : new Builder().mergeFrom(this);
    }

    @Override
    public Builder newBuilderForType(
        BuilderParent parent) {
      // Builder created as a child, so its edits notify the parent through onChanged; used when an
      // entry is edited inside a DataSplashV5 builder.
      Builder builder = new Builder(parent);
      return builder;
    }
    /**
     * Protobuf type {@code com.fn.sdk.Response.splash.StrategyArrDTOSplashV5}
     */
    public static final class Builder extends
        com.google.protobuf.GeneratedMessageV3.Builder<Builder> implements
        com.fn.sdk.Response.splash.Splash.StrategyArrDTOSplashV5OrBuilder {
      public static final com.google.protobuf.Descriptors.Descriptor
          getDescriptor() {
        // Same descriptor as the message type.
        return com.fn.sdk.Response.splash.Splash.internal_static_com_fn_sdk_Response_splash_StrategyArrDTOSplashV5_descriptor;
      }

      @Override
      public FieldAccessorTable
          internalGetFieldAccessorTable() {
        return com.fn.sdk.Response.splash.Splash.internal_static_com_fn_sdk_Response_splash_StrategyArrDTOSplashV5_fieldAccessorTable
            .ensureFieldAccessorsInitialized(
                com.fn.sdk.Response.splash.Splash.StrategyArrDTOSplashV5.class, com.fn.sdk.Response.splash.Splash.StrategyArrDTOSplashV5.Builder.class);
      }

      // Construct using com.fn.sdk.Response.splash.Splash.StrategyArrDTOSplashV5.newBuilder()
      private Builder() {
        // No parent, so nothing is notified of changes.
        maybeForceBuilderInitialization();
      }

      private Builder(
          BuilderParent parent) {
        super(parent);
        maybeForceBuilderInitialization();
      }
      private void maybeForceBuilderInitialization() {
        // The branch is empty: this type has no nested message fields that would need field
        // builders.
        if (com.google.protobuf.GeneratedMessageV3
                .alwaysUseFieldBuilders) {
        }
      }
      @Override
      public Builder clear() {
        // Resets every field to its default so the builder can be reused.
        super.clear();
        appId_ = "";

        channelIdentifier_ = "";

        adsId_ = "";

        thirdAdsId_ = "";

        thirdAppId_ = "";

        secretKey_ = "";

        thirdUnitId_ = "";

        adPrice_ = 0;

        return this;
      }

      @Override
      public com.google.protobuf.Descriptors.Descriptor
          getDescriptorForType() {
        return com.fn.sdk.Response.splash.Splash.internal_static_com_fn_sdk_Response_splash_StrategyArrDTOSplashV5_descriptor;
      }

      @Override
      public com.fn.sdk.Response.splash.Splash.StrategyArrDTOSplashV5 getDefaultInstanceForType() {
        return com.fn.sdk.Response.splash.Splash.StrategyArrDTOSplashV5.getDefaultInstance();
      }

      @Override
      public com.fn.sdk.Response.splash.Splash.StrategyArrDTOSplashV5 build() {
        // build adds only the initialization check, which always passes here.
        com.fn.sdk.Response.splash.Splash.StrategyArrDTOSplashV5 result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }

      @Override
      public com.fn.sdk.Response.splash.Splash.StrategyArrDTOSplashV5 buildPartial() {
        // Copies all eight fields by reference; String and ByteString objects cannot be changed
        // after creation, so builder and message may share them.
        com.fn.sdk.Response.splash.Splash.StrategyArrDTOSplashV5 result = new com.fn.sdk.Response.splash.Splash.StrategyArrDTOSplashV5(this);
        result.appId_ = appId_;
        result.channelIdentifier_ = channelIdentifier_;
        result.adsId_ = adsId_;
        result.thirdAdsId_ = thirdAdsId_;
        result.thirdAppId_ = thirdAppId_;
        result.secretKey_ = secretKey_;
        result.thirdUnitId_ = thirdUnitId_;
        result.adPrice_ = adPrice_;
        // Marks the builder as built so the next edit notifies any parent again.
        onBuilt();
        return result;
      }

      @Override
      public Builder clone() {
        // This override and the four after it call the base class unchanged and only narrow the
        // return type for chaining.
        return super.clone();
      }
      @Override
      public Builder setField(
          com.google.protobuf.Descriptors.FieldDescriptor field,
          Object value) {
        return super.setField(field, value);
      }
      @Override
      public Builder clearField(
          com.google.protobuf.Descriptors.FieldDescriptor field) {
        return super.clearField(field);
      }
      @Override
      public Builder clearOneof(
          com.google.protobuf.Descriptors.OneofDescriptor oneof) {
        return super.clearOneof(oneof);
      }
      @Override
      public Builder setRepeatedField(
          com.google.protobuf.Descriptors.FieldDescriptor field,
          int index, Object value) {
        return super.setRepeatedField(field, index, value);
      }
      @Override
      public Builder addRepeatedField(
          com.google.protobuf.Descriptors.FieldDescriptor field,
          Object value) {
        return super.addRepeatedField(field, value);
      }
      @Override
      public Builder mergeFrom(com.google.protobuf.Message other) {
        // Typed merge when possible; other message types go through the base class.
        if (other instanceof com.fn.sdk.Response.splash.Splash.StrategyArrDTOSplashV5) {
          return mergeFrom((com.fn.sdk.Response.splash.Splash.StrategyArrDTOSplashV5)other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }

      public Builder mergeFrom(com.fn.sdk.Response.splash.Splash.StrategyArrDTOSplashV5 other) {
        // Merging the default instance changes nothing, so it returns at once.
        if (other == com.fn.sdk.Response.splash.Splash.StrategyArrDTOSplashV5.getDefaultInstance()) return this;
        // Only non-empty strings and a non-zero AdPrice overwrite; merging AppId "" onto "x" keeps
        // "x", and merging AdPrice 0 onto 50 keeps 50.
        if (!other.getAppId().isEmpty()) {
          appId_ = other.appId_;
          onChanged();
        }
        if (!other.getChannelIdentifier().isEmpty()) {
          channelIdentifier_ = other.channelIdentifier_;
          onChanged();
        }
        if (!other.getAdsId().isEmpty()) {
          adsId_ = other.adsId_;
          onChanged();
        }
        if (!other.getThirdAdsId().isEmpty()) {
          thirdAdsId_ = other.thirdAdsId_;
          onChanged();
        }
        if (!other.getThirdAppId().isEmpty()) {
          thirdAppId_ = other.thirdAppId_;
          onChanged();
        }
        if (!other.getSecretKey().isEmpty()) {
          secretKey_ = other.secretKey_;
          onChanged();
        }
        if (!other.getThirdUnitId().isEmpty()) {
          thirdUnitId_ = other.thirdUnitId_;
          onChanged();
        }
        if (other.getAdPrice() != 0) {
          setAdPrice(other.getAdPrice());
        }
        // Called at the end whether or not any field changed.
        onChanged();
        return this;
      }

      @Override
      public final boolean isInitialized() {
        // No required fields, so the builder is always ready to build.
        return true;
      }

      @Override
      public Builder mergeFrom(
          com.google.protobuf.CodedInputStream input,
          com.google.protobuf.ExtensionRegistryLite extensionRegistry)
          throws java.io.IOException {
        com.fn.sdk.Response.splash.Splash.StrategyArrDTOSplashV5 parsedMessage = null;
        try {
          // Parses a whole entry first, then merges it under the non-default overwrite rules.
          parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (com.google.protobuf.InvalidProtocolBufferException e) {
          parsedMessage = (com.fn.sdk.Response.splash.Splash.StrategyArrDTOSplashV5) e.getUnfinishedMessage();
          // Fields read before the error are still merged in finally, then the unwrapped exception
          // propagates.
          throw e.unwrapIOException();
        } finally {
          if (parsedMessage != null) {
            mergeFrom(parsedMessage);
          }
        }
        return this;
      }

      /**
       * Builder fields start at their defaults and hold either a String or a ByteString, like the
       * message fields.
       */
      private Object appId_ = "";
      /**
       * <code>string AppId = 1;</code>
       */
      public java.lang.String getAppId() {
        // Decodes once and caches the String on the builder.
        Object ref = appId_;
        if (!(ref instanceof java.lang.String)) {
          com.google.protobuf.ByteString bs =
              (com.google.protobuf.ByteString) ref;
          java.lang.String s = bs.toStringUtf8();
          appId_ = s;
          return s;
        } else {
          return (java.lang.String) ref;
        }
      }
      /**
       * <code>string AppId = 1;</code>
       */
      public com.google.protobuf.ByteString
          getAppIdBytes() {
        Object ref = appId_;
        // Encodes once and caches the bytes on the builder.
        if (ref instanceof String) {
          com.google.protobuf.ByteString b = 
              com.google.protobuf.ByteString.copyFromUtf8(
                  (java.lang.String) ref);
          appId_ = b;
          return b;
        } else {
          return (com.google.protobuf.ByteString) ref;
        }
      }
      /**
       * <code>string AppId = 1;</code>
       */
      public Builder setAppId(
          java.lang.String value) {
        // null is rejected; clearAppId restores the empty default.
        if (value == null) {
    throw new NullPointerException();
  }
  
        appId_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>string AppId = 1;</code>
       */
      public Builder clearAppId() {
        
        // Resets to the default instance's empty string.
        appId_ = getDefaultInstance().getAppId();
        onChanged();
        return this;
      }
      /**
       * <code>string AppId = 1;</code>
       */
      public Builder setAppIdBytes(
          com.google.protobuf.ByteString value) {
        if (value == null) {
    throw new NullPointerException();
  }
  // Invalid UTF-8 throws IllegalArgumentException here rather than failing later when decoded.
  checkByteStringIsUtf8(value);
        
        appId_ = value;
        onChanged();
        return this;
      }

      private Object channelIdentifier_ = "";
      /**
       * <code>string ChannelIdentifier = 2;</code>
       */
      public java.lang.String getChannelIdentifier() {
        Object ref = channelIdentifier_;
        if (!(ref instanceof java.lang.String)) {
          com.google.protobuf.ByteString bs =
              (com.google.protobuf.ByteString) ref;
          java.lang.String s = bs.toStringUtf8();
          channelIdentifier_ = s;
          return s;
        } else {
          return (java.lang.String) ref;
        }
      }
      /**
       * <code>string ChannelIdentifier = 2;</code>
       */
      public com.google.protobuf.ByteString
          getChannelIdentifierBytes() {
        Object ref = channelIdentifier_;
        if (ref instanceof String) {
          com.google.protobuf.ByteString b = 
              com.google.protobuf.ByteString.copyFromUtf8(
                  (java.lang.String) ref);
          channelIdentifier_ = b;
          return b;
        } else {
          return (com.google.protobuf.ByteString) ref;
        }
      }
      /**
       * <code>string ChannelIdentifier = 2;</code>
       */
      public Builder setChannelIdentifier(
          java.lang.String value) {
        // Same null rule for field 2; this and the setters for fields 3 to 7 follow the AppId
        // pattern.
        if (value == null) {
    throw new NullPointerException();
  }
  
        channelIdentifier_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>string ChannelIdentifier = 2;</code>
       */
      public Builder clearChannelIdentifier() {
        
        channelIdentifier_ = getDefaultInstance().getChannelIdentifier();
        onChanged();
        return this;
      }
      /**
       * <code>string ChannelIdentifier = 2;</code>
       */
      public Builder setChannelIdentifierBytes(
          com.google.protobuf.ByteString value) {
        if (value == null) {
    throw new NullPointerException();
  }
  // Same UTF-8 check before the bytes are stored.
  checkByteStringIsUtf8(value);
        
        channelIdentifier_ = value;
        onChanged();
        return this;
      }

      private Object adsId_ = "";
      /**
       * <code>string AdsId = 3;</code>
       */
      public java.lang.String getAdsId() {
        Object ref = adsId_;
        if (!(ref instanceof java.lang.String)) {
          com.google.protobuf.ByteString bs =
              (com.google.protobuf.ByteString) ref;
          java.lang.String s = bs.toStringUtf8();
          adsId_ = s;
          return s;
        } else {
          return (java.lang.String) ref;
        }
      }
      /**
       * <code>string AdsId = 3;</code>
       */
      public com.google.protobuf.ByteString
          getAdsIdBytes() {
        Object ref = adsId_;
        if (ref instanceof String) {
          com.google.protobuf.ByteString b = 
              com.google.protobuf.ByteString.copyFromUtf8(
                  (java.lang.String) ref);
          adsId_ = b;
          return b;
        } else {
          return (com.google.protobuf.ByteString) ref;
        }
      }
      /**
       * <code>string AdsId = 3;</code>
       */
      public Builder setAdsId(
          java.lang.String value) {
        // null rejected for field 3.
        if (value == null) {
    throw new NullPointerException();
  }
  
        adsId_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>string AdsId = 3;</code>
       */
      public Builder clearAdsId() {
        
        adsId_ = getDefaultInstance().getAdsId();
        onChanged();
        return this;
      }
      /**
       * <code>string AdsId = 3;</code>
       */
      public Builder setAdsIdBytes(
          com.google.protobuf.ByteString value) {
        if (value == null) {
    throw new NullPointerException();
  }
  // UTF-8 checked before storing field 3's bytes.
  checkByteStringIsUtf8(value);
        
        adsId_ = value;
        onChanged();
        return this;
      }

      private Object thirdAdsId_ = "";
      /**
       * <code>string ThirdAdsId = 4;</code>
       */
      public java.lang.String getThirdAdsId() {
        Object ref = thirdAdsId_;
        if (!(ref instanceof java.lang.String)) {
          com.google.protobuf.ByteString bs =
              (com.google.protobuf.ByteString) ref;
          java.lang.String s = bs.toStringUtf8();
          thirdAdsId_ = s;
          return s;
        } else {
          return (java.lang.String) ref;
        }
      }
      /**
       * <code>string ThirdAdsId = 4;</code>
       */
      public com.google.protobuf.ByteString
          getThirdAdsIdBytes() {
        Object ref = thirdAdsId_;
        if (ref instanceof String) {
          com.google.protobuf.ByteString b = 
              com.google.protobuf.ByteString.copyFromUtf8(
                  (java.lang.String) ref);
          thirdAdsId_ = b;
          return b;
        } else {
          return (com.google.protobuf.ByteString) ref;
        }
      }
      /**
       * <code>string ThirdAdsId = 4;</code>
       */
      public Builder setThirdAdsId(
          java.lang.String value) {
        // null rejected for field 4.
        if (value == null) {
    throw new NullPointerException();
  }
  
        thirdAdsId_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>string ThirdAdsId = 4;</code>
       */
      public Builder clearThirdAdsId() {
        
        thirdAdsId_ = getDefaultInstance().getThirdAdsId();
        onChanged();
        return this;
      }
      /**
       * <code>string ThirdAdsId = 4;</code>
       */
      public Builder setThirdAdsIdBytes(
          com.google.protobuf.ByteString value) {
        if (value == null) {
    throw new NullPointerException();
  }
  // UTF-8 checked before storing field 4's bytes.
  checkByteStringIsUtf8(value);
        
        thirdAdsId_ = value;
        onChanged();
        return this;
      }

      private Object thirdAppId_ = "";
      /**
       * <code>string ThirdAppId = 5;</code>
       */
      public java.lang.String getThirdAppId() {
        Object ref = thirdAppId_;
        if (!(ref instanceof java.lang.String)) {
          com.google.protobuf.ByteString bs =
              (com.google.protobuf.ByteString) ref;
          java.lang.String s = bs.toStringUtf8();
          thirdAppId_ = s;
          return s;
        } else {
          return (java.lang.String) ref;
        }
      }
      /**
       * <code>string ThirdAppId = 5;</code>
       */
      public com.google.protobuf.ByteString
          getThirdAppIdBytes() {
        Object ref = thirdAppId_;
        if (ref instanceof String) {
          com.google.protobuf.ByteString b = 
              com.google.protobuf.ByteString.copyFromUtf8(
                  (java.lang.String) ref);
          thirdAppId_ = b;
          return b;
        } else {
          return (com.google.protobuf.ByteString) ref;
        }
      }
      /**
       * <code>string ThirdAppId = 5;</code>
       */
      public Builder setThirdAppId(
          java.lang.String value) {
        // null rejected for field 5.
        if (value == null) {
    throw new NullPointerException();
  }
  
        thirdAppId_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>string ThirdAppId = 5;</code>
       */
      public Builder clearThirdAppId() {
        
        thirdAppId_ = getDefaultInstance().getThirdAppId();
        onChanged();
        return this;
      }
      /**
       * <code>string ThirdAppId = 5;</code>
       */
      public Builder setThirdAppIdBytes(
          com.google.protobuf.ByteString value) {
        if (value == null) {
    throw new NullPointerException();
  }
  // UTF-8 checked before storing field 5's bytes.
  checkByteStringIsUtf8(value);
        
        thirdAppId_ = value;
        onChanged();
        return this;
      }

      private Object secretKey_ = "";
      /**
       * <code>string SecretKey = 6;</code>
       */
      public java.lang.String getSecretKey() {
        Object ref = secretKey_;
        if (!(ref instanceof java.lang.String)) {
          com.google.protobuf.ByteString bs =
              (com.google.protobuf.ByteString) ref;
          java.lang.String s = bs.toStringUtf8();
          secretKey_ = s;
          return s;
        } else {
          return (java.lang.String) ref;
        }
      }
      /**
       * <code>string SecretKey = 6;</code>
       */
      public com.google.protobuf.ByteString
          getSecretKeyBytes() {
        Object ref = secretKey_;
        if (ref instanceof String) {
          com.google.protobuf.ByteString b = 
              com.google.protobuf.ByteString.copyFromUtf8(
                  (java.lang.String) ref);
          secretKey_ = b;
          return b;
        } else {
          return (com.google.protobuf.ByteString) ref;
        }
      }
      /**
       * <code>string SecretKey = 6;</code>
       */
      public Builder setSecretKey(
          java.lang.String value) {
        // null rejected for field 6.
        if (value == null) {
    throw new NullPointerException();
  }
  
        secretKey_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>string SecretKey = 6;</code>
       */
      public Builder clearSecretKey() {
        
        secretKey_ = getDefaultInstance().getSecretKey();
        onChanged();
        return this;
      }
      /**
       * <code>string SecretKey = 6;</code>
       */
      public Builder setSecretKeyBytes(
          com.google.protobuf.ByteString value) {
        if (value == null) {
    throw new NullPointerException();
  }
  // UTF-8 checked before storing field 6's bytes.
  checkByteStringIsUtf8(value);
        
        secretKey_ = value;
        onChanged();
        return this;
      }

      private Object thirdUnitId_ = "";
      /**
       * <code>string ThirdUnitId = 7;</code>
       */
      public java.lang.String getThirdUnitId() {
        Object ref = thirdUnitId_;
        if (!(ref instanceof java.lang.String)) {
          com.google.protobuf.ByteString bs =
              (com.google.protobuf.ByteString) ref;
          java.lang.String s = bs.toStringUtf8();
          thirdUnitId_ = s;
          return s;
        } else {
          return (java.lang.String) ref;
        }
      }
      /**
       * <code>string ThirdUnitId = 7;</code>
       */
      public com.google.protobuf.ByteString
          getThirdUnitIdBytes() {
        Object ref = thirdUnitId_;
        if (ref instanceof String) {
          com.google.protobuf.ByteString b = 
              com.google.protobuf.ByteString.copyFromUtf8(
                  (java.lang.String) ref);
          thirdUnitId_ = b;
          return b;
        } else {
          return (com.google.protobuf.ByteString) ref;
        }
      }
      /**
       * <code>string ThirdUnitId = 7;</code>
       */
      public Builder setThirdUnitId(
          java.lang.String value) {
        // null rejected for field 7.
        if (value == null) {
    throw new NullPointerException();
  }
  
        thirdUnitId_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>string ThirdUnitId = 7;</code>
       */
      public Builder clearThirdUnitId() {
        
        thirdUnitId_ = getDefaultInstance().getThirdUnitId();
        onChanged();
        return this;
      }
      /**
       * <code>string ThirdUnitId = 7;</code>
       */
      public Builder setThirdUnitIdBytes(
          com.google.protobuf.ByteString value) {
        if (value == null) {
    throw new NullPointerException();
  }
  // UTF-8 checked before storing field 7's bytes.
  checkByteStringIsUtf8(value);
        
        thirdUnitId_ = value;
        onChanged();
        return this;
      }

      private int adPrice_ ;
      /**
       * <code>int32 AdPrice = 8;</code>
       */
      public int getAdPrice() {
        return adPrice_;
      }
      /**
       * <code>int32 AdPrice = 8;</code>
       */
      public Builder setAdPrice(int value) {
        
        // Any int is accepted; zero is the default and is not written by writeTo.
        adPrice_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>int32 AdPrice = 8;</code>
       */
      public Builder clearAdPrice() {
        
        // Back to the zero default, which leaves field 8 out of the output.
        adPrice_ = 0;
        onChanged();
        return this;
      }
      @Override
      public final Builder setUnknownFields(
          final com.google.protobuf.UnknownFieldSet unknownFields) {
        // Ignores the given set and returns this builder unchanged.
        return this;
      }

      @Override
      public final Builder mergeUnknownFields(
          final com.google.protobuf.UnknownFieldSet unknownFields) {
        // Ignores the given set as well.
        return this;
      }
    }

    /**
     * Shared all-defaults entry, returned by getDefaultInstance and used as the start of every new
     * builder.
     */
    private static final com.fn.sdk.Response.splash.Splash.StrategyArrDTOSplashV5 DEFAULT_INSTANCE;
    static {
      // Built with the no-argument constructor, so every string is empty and AdPrice is zero.
      DEFAULT_INSTANCE = new com.fn.sdk.Response.splash.Splash.StrategyArrDTOSplashV5();
    }

    public static com.fn.sdk.Response.splash.Splash.StrategyArrDTOSplashV5 getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    /**
     * One parser object shared by every caller, with no state between calls.
     */
    private static final com.google.protobuf.Parser<StrategyArrDTOSplashV5>
        PARSER = new com.google.protobuf.AbstractParser<StrategyArrDTOSplashV5>() {
      @Override
      public StrategyArrDTOSplashV5 parsePartialFrom(
          com.google.protobuf.CodedInputStream input,
          com.google.protobuf.ExtensionRegistryLite extensionRegistry)
          throws com.google.protobuf.InvalidProtocolBufferException {
        // Creating the entry is the parse; the constructor reads until end of input or an
        // end-group tag.
        return new StrategyArrDTOSplashV5(input, extensionRegistry);
      }
    };

    /**
     * DataSplashV5's parsing constructor calls this to read each entry of fields 5 and 6.
     */
    public static com.google.protobuf.Parser<StrategyArrDTOSplashV5> parser() {
      return PARSER;
    }

    @Override
    public com.google.protobuf.Parser<StrategyArrDTOSplashV5> getParserForType() {
      return PARSER;
    }

    @Override
    public com.fn.sdk.Response.splash.Splash.StrategyArrDTOSplashV5 getDefaultInstanceForType() {
      // Returns the shared all-defaults entry.
      return DEFAULT_INSTANCE;
    }

  }

  /**
   * One descriptor and one accessor table per message type, each assigned once in the static block
   * below and read by the nested classes' getDescriptor and internalGetFieldAccessorTable methods.
   */
  private static final com.google.protobuf.Descriptors.Descriptor
    internal_static_com_fn_sdk_Response_splash_DataSplashV5_descriptor;
  private static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_com_fn_sdk_Response_splash_DataSplashV5_fieldAccessorTable;
  private static final com.google.protobuf.Descriptors.Descriptor
    internal_static_com_fn_sdk_Response_splash_StrategyArrDTOSplashV5_descriptor;
  private static final 
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_com_fn_sdk_Response_splash_StrategyArrDTOSplashV5_fieldAccessorTable;

  /**
   * Returns the file descriptor, which the static block stores through the assigner before reading
   * the message descriptors from it.
   */
  public static com.google.protobuf.Descriptors.FileDescriptor
      getDescriptor() {
    return descriptor;
  }
  /**
   * Not final because it is assigned inside the assigner callback rather than directly in the
   * static block.
   */
  private static  com.google.protobuf.Descriptors.FileDescriptor
      descriptor;
  static {
    // Serialized form of the message definitions described here, split into string pieces; the
    // library parses it into a FileDescriptor. It must agree with the tags and field numbers used
    // in the parsing constructors and writeTo.
    String[] descriptorData = {
      "\n\014splash.proto\022\032com.fn.sdk.Response.splas" +
      "h\032\031google/protobuf/any.proto\"\315\002\n\014DataSp" +
      "lashV5\022\022\n\nDynamicKey\030\001 \001(\t\022\032\n\022StrategyId" +
      "entifier\030\002 \001(\005\022\026\n\016ParallelNumber\030\003 \001(\005\022\017" +
      "\n\007OrderId\030\004 \001(\t\022J\n\016StrategyArrDTO\030\005 \003(\0132" +
      "2.com.fn.sdk.Response.splash.StrategyArr" +
      "DTOSplashV5\022E\n\tBidArrDTO\030\006 \003(\01322.com.f" +
      "n.sdk.Response.splash.StrategyArrDTOSpla" +
      "shV5\022\021\n\tIsPreload\030\007 \001(\005\022\024\n\014bid_time_out\030" +
      "\010 \001(\005\022\027\n\017global_time_out\030\t \001(\005\022\017\n\007run_wa" +
      "y\030\n \001(\005\"\262\001\n\026StrategyArrDTOSplashV5\022\r\n\005Ap" +
      "pId\030\001 \001(\t\022\031\n\021ChannelIdentifier\030\002 \001(\t\022\r\n\005" +
      "AdsId\030\003 \001(\t\022\022\n\nThirdAdsId\030\004 \001(\t\022\022\n\nThird" +
      "AppId\030\005 \001(\t\022\021\n\tSecretKey\030\006 \001(\t\022\023\n\013ThirdU" +
      "nitId\030\007 \001(\t\022\017\n\007AdPrice\030\010 \001(\005b\006proto3"
    };
    // Callback that the library calls with the built FileDescriptor; storing it here is what makes
    // getDescriptor() non-null, and returning null means no extension registry is supplied.
    com.google.protobuf.Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =
        new com.google.protobuf.Descriptors.FileDescriptor.InternalDescriptorAssigner() {
          @Override
          public com.google.protobuf.ExtensionRegistry assignDescriptors(
              com.google.protobuf.Descriptors.FileDescriptor root) {
            descriptor = root;
            return null;
          }
        };
    // Builds the FileDescriptor from descriptorData, with AnyProto's descriptor as its only
    // dependency, and then calls the assigner.
    com.google.protobuf.Descriptors.FileDescriptor
      .internalBuildGeneratedFileFrom(descriptorData,
        new com.google.protobuf.Descriptors.FileDescriptor[] {
          com.google.protobuf.AnyProto.getDescriptor(),
        }, assigner);
    // DataSplashV5 is taken as message type 0; this index must match the order of the types inside
    // descriptorData.
    internal_static_com_fn_sdk_Response_splash_DataSplashV5_descriptor =
      getDescriptor().getMessageTypes().get(0);
    // The names are camel-case field names used to find accessor methods by reflection, for
    // example "BidTimeOut" leads to getBidTimeOut and setBidTimeOut; their order must follow the
    // field order in the descriptor.
    internal_static_com_fn_sdk_Response_splash_DataSplashV5_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_fn_sdk_Response_splash_DataSplashV5_descriptor,
        new String[] { "DynamicKey", "StrategyIdentifier", "ParallelNumber", "OrderId", "StrategyArrDTO", "BidArrDTO", "IsPreload", "BidTimeOut", "GlobalTimeOut", "RunWay", });
    // StrategyArrDTOSplashV5 is message type 1, the second type inside descriptorData.
    internal_static_com_fn_sdk_Response_splash_StrategyArrDTOSplashV5_descriptor =
      getDescriptor().getMessageTypes().get(1);
    // Eight names for eight fields, in field number order, matching the getters and setters on
    // StrategyArrDTOSplashV5 and its Builder.
    internal_static_com_fn_sdk_Response_splash_StrategyArrDTOSplashV5_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_fn_sdk_Response_splash_StrategyArrDTOSplashV5_descriptor,
        new String[] { "AppId", "ChannelIdentifier", "AdsId", "ThirdAdsId", "ThirdAppId", "SecretKey", "ThirdUnitId", "AdPrice", });
    // Calling the static method makes sure AnyProto's class is initialized; the returned
    // descriptor is discarded.
    com.google.protobuf.AnyProto.getDescriptor();
  }
}
