/*
 * Holds one kitchen scale reading decoded from a notification and, once a Product is attached, the
 * energy and nutrients for that amount. The byte constructor reads a flags byte, a 3-byte weight
 * whose layout depends on the unit in flags bits 0–1, and optional countdown and status fields.
 * calculateData then scales the product's values by getWeightAsGram / 100. The same type also
 * serves as a running total through addWeighing and reset. It is Parcelable, and writeToParcel and
 * the private Parcel constructor share one field order.
 */
package com.quarera.connection.bluetooth.manager.lifesense.kitchen.model;

import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Parcel;
import android.os.Parcelable;

import com.quarera.connection.bluetooth.manager.lifesense.WeightData;
import com.quarera.connection.util.ConvertUtils;

public class KitchenWeightData implements Parcelable, WeightData {

    /**
     * Bits 0–1 give the unit, bit 2 marks a countdown field and bit 3 marks a measurement status
     * field.
     */
    private byte mFlags;
    /**
     * For G and ML this is the whole 24-bit amount. For LB and FL it is the SFLOAT part, which
     * getWeightAsGram treats as ounces for LB.
     */
    private float mWeight;
    /**
     * The UINT8 part for LB and FL, treated as pounds by getWeightAsGram, and 0 for G and ML.
     */
    private int mSectionWeight;
    private float mEnergy;
    private float mProtein;
    private float mFat;
    private float mCarbohydrates;
    private String mName;
    private WeightUnit weightUnit;
    private Product mProduct;
    private int mCountdown;
    /**
     * A UINT16 bit field whose bits 3 to 8 are exposed by isCountdownStart through isOverweight.
     */
    private int mMeasurementStatus;

    @Override
    public String toString() {
        return "KitchenWeightData{" +
                "mFlags=" + mFlags +
                ", mWeight=" + mWeight +
                ", mSectionWeight=" + mSectionWeight +
                ", mEnergy=" + mEnergy +
                ", mProtein=" + mProtein +
                ", mFat=" + mFat +
                ", mCarbohydrates=" + mCarbohydrates +
                ", mName='" + mName + '\'' +
                ", weightUnit=" + weightUnit +
                ", mProduct=" + mProduct +
                ", mCountdown=" + mCountdown +
                ", mMeasurementStatus=" + mMeasurementStatus +
                '}';
    }

    public KitchenWeightData() {
        mName = "";
        weightUnit = WeightUnit.G;
    }

    /**
     * Byte layout by offset: 0 holds the flags, 1–3 the weight, 4–5 the countdown and 6–7 the
     * status.
     */
    public KitchenWeightData (byte[] data) {
        int count = 0;

        mFlags = data[count++];
        weightUnit = parseWeightUnit();

        parseWeight(data, count);

        // The weight always takes three bytes: a UINT24 for G and ML, or a UINT8 plus a 2-byte
        // SFLOAT for LB and FL.
        count += 3;

        if(isCountdownPresent()) mCountdown = ConvertUtils.getIntValue(data, BluetoothGattCharacteristic.FORMAT_UINT16, count);
        // The offset advances even when no countdown is present, so the status is always read at
        // offset 6.
        count += 2;

        if(isMeasurementStatusPresent()) mMeasurementStatus = ConvertUtils.getIntValue(data, BluetoothGattCharacteristic.FORMAT_UINT16, count);

        // No product is set yet at this point, so this zeroes the nutrients.
        calculateData();
    }

    public boolean isCountdownStart() {
        // Example: status 0x0118 has bits 3, 4 and 8 set, so isCountdownStart, isMeasureMode and
        // isOverweight return true.
        return ((mMeasurementStatus>>3) & 0x01) == 1;
    }

    public boolean isMeasureMode() {
        return ((mMeasurementStatus>>4) & 0x01) == 1;
    }

    public boolean isTareMode() {
        return ((mMeasurementStatus>>5) & 0x01) == 1;
    }

    public boolean isNegativeValueStatus() {
        return ((mMeasurementStatus>>6) & 0x01) == 1;
    }

    public boolean isZeroStatus() {
        return ((mMeasurementStatus>>7) & 0x01) == 1;
    }

    public boolean isOverweight() {
        return ((mMeasurementStatus>>8) & 0x01) == 1;
    }

    private boolean isCountdownPresent() {
        return ((mFlags>>2) & 0x01) == 1;
    }

    private boolean isMeasurementStatusPresent() {
        return ((mFlags>>3) & 0x01) == 1;
    }

    private void parseWeight(byte[] data, int start) {
        switch (weightUnit) {
            case G:
            case ML:
                // FORMAT_UINT24: 24-bit value format understood by ConvertUtils
                mWeight = ConvertUtils.getIntValue(data, ConvertUtils.FORMAT_UINT24, start);
                mSectionWeight = 0;
                break;
            case LB:
            case FL:
                mSectionWeight = ConvertUtils.getIntValue(data, BluetoothGattCharacteristic.FORMAT_UINT8, start);
                // ++start skips the UINT8 byte to reach the SFLOAT at the next offset.
                mWeight = ConvertUtils.getFloatValue(data, BluetoothGattCharacteristic.FORMAT_SFLOAT, ++start);
                break;
            default:

        }
    }

    private WeightUnit parseWeightUnit() {
        // Example: flags 0x0D has low bits 01, giving LB, and 0b11 falls through to ML.
        final byte value = (byte)(mFlags & 0x03);

        switch (value) {
            case 0b00:
                return WeightUnit.G;
            case 0b01:
                return WeightUnit.LB;
            case 0b10:
                return WeightUnit.FL;
            default:
                return WeightUnit.ML;
        }
    }

    /**
     * Copy constructor, in which mProduct is shared rather than copied.
     */
    public KitchenWeightData(KitchenWeightData weightData) {
        mFlags = weightData.mFlags;
        mWeight = weightData.mWeight;
        mSectionWeight = weightData.mSectionWeight;
        mEnergy = weightData.mEnergy;
        mProtein = weightData.mProtein;
        mFat = weightData.mFat;
        mCarbohydrates = weightData.mCarbohydrates;
        mName = weightData.mName;
        weightUnit = weightData.weightUnit;
        mProduct = weightData.mProduct;
        mCountdown = weightData.mCountdown;
        mMeasurementStatus = weightData.mMeasurementStatus;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the Parcel constructor exactly, or values are read into
        // the wrong fields.
        dest.writeByte(mFlags);
        dest.writeString(mName);
        dest.writeFloat(mWeight);
        dest.writeInt(mSectionWeight);
        dest.writeFloat(mEnergy);
        dest.writeFloat(mProtein);
        dest.writeFloat(mFat);
        dest.writeFloat(mCarbohydrates);
        dest.writeParcelable(weightUnit, 0);
        dest.writeParcelable(mProduct, 0);
        dest.writeInt(mCountdown);
        dest.writeInt(mMeasurementStatus);
    }

    private KitchenWeightData(Parcel parcel) {
        mFlags = parcel.readByte();
        mName = parcel.readString();
        mWeight = parcel.readFloat();
        mSectionWeight = parcel.readInt();
        mEnergy = parcel.readFloat();
        mProtein = parcel.readFloat();
        mFat = parcel.readFloat();
        mCarbohydrates = parcel.readFloat();
        weightUnit = parcel.readParcelable(WeightUnit.class.getClassLoader());
        mProduct = parcel.readParcelable(Product.class.getClassLoader());
        mCountdown = parcel.readInt();
        mMeasurementStatus = parcel.readInt();
    }

    @Override
    public float getWeight() {
        return mWeight;
    }

    /**
     * FL and ML yield 0, so calculateData gives zero nutrients for them.
     */
    public float getWeightAsGram() {
        switch (weightUnit) {
            case G:
                return mWeight;
            case LB:
                // Converts to grams as mWeight times grams per ounce plus mSectionWeight divided
                // by pounds per gram. Example: mSectionWeight 1 and mWeight 2 give 453.59 + 56.70
                // ≈ 510.3 g.
                return (float)(mWeight * 28.349523125 + mSectionWeight / 0.00220462233022720);
            default: // case FL - for example &  case ML
                return 0;
        }

    }

    public int getSectionWeight() {
        return mSectionWeight;
    }

    public String getName() {
        return mName;
    }

    public Product getProduct() {
        return mProduct;
    }

    public float getProtein() {
        return mProtein;
    }

    public float getFat() {
        return mFat;
    }

    public float getCarbohydrates() {
        return mCarbohydrates;
    }

    public float getEnergy() {
        return mEnergy;
    }

    public WeightUnit getWeightUnit() {
        return weightUnit;
    }

    public void setProduct(Product product) {
        mProduct = product;
        calculateData();
    }

    /**
     * Replaces the measurement but keeps the name and product, then recomputes nutrients for the
     * new amount.
     */
    public void setWeight(KitchenWeightData weightData) {
        mWeight = weightData.mWeight;
        mSectionWeight = weightData.mSectionWeight;
        weightUnit = weightData.weightUnit;
        mMeasurementStatus = weightData.mMeasurementStatus;
        mFlags = weightData.mFlags;
        mCountdown = weightData.mCountdown;
        calculateData();
    }

    /**
     * Unlike setWeight(KitchenWeightData), this and the other plain setters do not recompute the
     * nutrient fields.
     */
    public void setWeight(float weight) {
        mWeight = weight;
    }

    public void setWeightUnit(WeightUnit weightUnit) {
        this.weightUnit = weightUnit;
    }

    public void setSectionWeight(int sectionWeight) {
        mSectionWeight = sectionWeight;
    }

    public void setName(String name) {
        this.mName = name;
    }

    /**
     * Example: product energy 250 with 200 g gives mEnergy 250 * 200 / 100 = 500. With no product,
     * all four values are zeroed.
     */
    private void calculateData() {
        if (mProduct == null) {
            mEnergy = 0;
            mProtein = 0;
            mFat = 0;
            mCarbohydrates = 0;
        } else {
            mEnergy = mProduct.getEnergy() * getWeightAsGram() / 100;
            mProtein = mProduct.getProtein() * getWeightAsGram() / 100;
            mFat = mProduct.getFat() * getWeightAsGram() / 100;
            mCarbohydrates = mProduct.getCarbohydrates() * getWeightAsGram() / 100;
        }
    }

    /**
     * Adds the other reading in grams to mWeight, plus its already computed nutrients, so the
     * receiver acts as a gram total. Its unit, flags and product are untouched, and null is
     * ignored.
     */
    public void addWeighing(KitchenWeightData data) {
        if (data != null) {
            mWeight += data.getWeightAsGram();
            mEnergy += data.mEnergy;
            mProtein += data.mProtein;
            mFat += data.mFat;
            mCarbohydrates += data.mCarbohydrates;
        }
    }

    /**
     * Clears the totals only, while unit, section weight, name and product stay.
     */
    public void reset() {
        mWeight = 0;
        mEnergy = 0;
        mProtein = 0;
        mFat = 0;
        mCarbohydrates = 0;
    }

    ///Child classes

    public enum WeightUnit implements Parcelable {
        G,
        LB,
        FL,
        ML;

        @Override
        public String toString() {
            String result = "unknown";
            switch (this) {
                case G:
                    result = "G";
                    break;
                case LB:
                    result =  "LB";
                    break;
                case FL:
                    result = "FL";
                    break;
                case ML:
                    result = "ML";
            }
            return result;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Only the ordinal is written, so reordering or inserting constants changes how
            // parcels decode.
            dest.writeInt(ordinal());
        }

        public static final Parcelable.Creator<WeightUnit> CREATOR
                = new Parcelable.Creator<WeightUnit>() {
            public WeightUnit createFromParcel(Parcel in) {
                // An ordinal outside 0–3 throws ArrayIndexOutOfBoundsException.
                return WeightUnit.values()[in.readInt()];
            }

            public WeightUnit[] newArray(int size) {
                return new WeightUnit[size];
            }
        };
    }

    /**
     * Rebuilds instances through the private Parcel constructor.
     */
    public static final Parcelable.Creator<KitchenWeightData> CREATOR = new Parcelable.Creator<KitchenWeightData>() {

        @Override
        public KitchenWeightData createFromParcel(Parcel source) {
            return new KitchenWeightData(source);
        }

        @Override
        public KitchenWeightData[] newArray(int size) {
            return new KitchenWeightData[size];
        }

    };

}
