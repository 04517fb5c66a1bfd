package coop.nisc.android.core.pojo.utility

import android.os.Parcel
import android.os.Parcelable
import coop.nisc.android.core.annotation.Mockable
import coop.nisc.android.core.pojo.account.AccountServiceLocationDropdownFormat
import coop.nisc.android.core.pojo.analytics.MobileAnalyticsSettings
import coop.nisc.android.core.pojo.bill.BudgetProgram
import coop.nisc.android.core.pojo.bill.CatchupMonth
import coop.nisc.android.core.pojo.bill.PaperBillsPrompt
import coop.nisc.android.core.pojo.bill.RecalculateMonth
import coop.nisc.android.core.pojo.bill.RoundUpSettings
import coop.nisc.android.core.pojo.reading.Industry
import coop.nisc.android.core.pojo.reading.UnitsOfMeasure
import coop.nisc.android.core.pojo.usage.BidgelySettings
import java.math.BigDecimal
import java.util.HashMap
import java.util.HashSet
import java.util.LinkedHashSet

@Mockable
class CoopSettings : Parcelable {

    /**
     * The read order must match the write order exactly, because a Parcel stores no field names.
     * Inserting, dropping or reordering one read shifts every later value onto the wrong field,
     * often with no error, since many neighbours share a type.
     */
    class Creator : Parcelable.Creator<CoopSettings> {

        // Reads every value back in the order it was written and passes them to the constructor.
        override fun createFromParcel(parcel: Parcel): CoopSettings {
            // readSerializable returns null when null was written, which is why every BigDecimal
            // here is nullable.
            val amount0 = parcel.readSerializable() as BigDecimal?
            val flag0 = parcel.readInt() != 0
            val text0 = parcel.readString()
            val flag1 = parcel.readInt() != 0
            val flag2 = parcel.readInt() != 0
            val amount1 = parcel.readSerializable() as BigDecimal?
            val amount2 = parcel.readSerializable() as BigDecimal?
            val flag3 = parcel.readInt() != 0
            val amount3 = parcel.readSerializable() as BigDecimal?
            val amount4 = parcel.readSerializable() as BigDecimal?
            val number0 = parcel.readInt()
            val flag4 = parcel.readInt() != 0
            val flag5 = parcel.readInt() != 0
            val amount5 = parcel.readSerializable() as BigDecimal?
            val amount6 = parcel.readSerializable() as BigDecimal?
            val flag6 = parcel.readInt() != 0
            val amount7 = parcel.readSerializable() as BigDecimal?
            val amount8 = parcel.readSerializable() as BigDecimal?
            val number1 = parcel.readInt()
            val flag7 = parcel.readInt() != 0
            val flag8 = parcel.readInt() != 0
            val text1 = parcel.readString()
            val text2 = parcel.readString()
            val flag9 = parcel.readInt() != 0
            val flag10 = parcel.readInt() != 0
            val text3 = parcel.readString()
            val text4 = parcel.readString()
            val flag11 = parcel.readInt() != 0
            val text5 = parcel.readString()
            val flag12 = parcel.readInt() != 0
            val flag13 = parcel.readInt() != 0
            val flag14 = parcel.readInt() != 0
            val text6 = parcel.readString()
            val number2 = parcel.readInt()
            val flag15 = parcel.readInt() != 0
            val flag16 = parcel.readInt() != 0
            val text7 = parcel.readString()
            val text8 = parcel.readString()
            val flag17 = parcel.readInt() != 0
            val number3 = parcel.readInt()
            val text9 = parcel.readString()
            val flag18 = parcel.readInt() != 0
            val text10 = parcel.readString()
            val flag19 = parcel.readInt() != 0
            // A nullable enum takes an int presence marker; when it is nonzero, the constant name
            // follows. valueOf throws IllegalArgumentException if the name matches no
            // PaperBillsPrompt constant.
            val prompt = if (parcel.readInt() == 0) null else PaperBillsPrompt.valueOf(parcel.readString()!!)
            val number4 = parcel.readInt()
            val text11 = parcel.readString()
            val text12 = parcel.readString()
            val text13 = parcel.readString()
            val text14 = parcel.readString()
            val text15 = parcel.readString()
            val text16 = parcel.readString()
            val text17 = parcel.readString()
            val text18 = parcel.readString()
            val amount9 = parcel.readSerializable() as BigDecimal?
            val flag20 = parcel.readInt() != 0
            val text19 = parcel.readString()
            val flag21 = parcel.readInt() != 0
            val flag22 = parcel.readInt() != 0
            val text20 = parcel.readString()
            val text21 = parcel.readString()
            val flag23 = parcel.readInt() != 0
            val flag24 = parcel.readInt() != 0
            val flag25 = parcel.readInt() != 0
            val flag26 = parcel.readInt() != 0
            val flag27 = parcel.readInt() != 0
            val flag28 = parcel.readInt() != 0
            val flag29 = parcel.readInt() != 0
            val text22 = parcel.readString()
            val text23 = parcel.readString()
            val flag30 = parcel.readInt() != 0
            val flag31 = parcel.readInt() != 0
            val flag32 = parcel.readInt() != 0
            val flag33 = parcel.readInt() != 0
            val flag34 = parcel.readInt() != 0
            val flag35 = parcel.readInt() != 0
            val flag36 = parcel.readInt() != 0
            val flag37 = parcel.readInt() != 0
            val flag38 = parcel.readInt() != 0
            val text24 = parcel.readString()
            val text25 = parcel.readString()
            val flag39 = parcel.readInt() != 0
            val flag40 = parcel.readInt() != 0
            val flag41 = parcel.readInt() != 0
            val flag42 = parcel.readInt() != 0
            val flag43 = parcel.readInt() != 0
            val text26 = parcel.readString()
            val text27 = parcel.readString()
            val text28 = parcel.readString()
            val text29 = parcel.readString()
            val amount10 = parcel.readSerializable() as BigDecimal?
            val flag44 = parcel.readInt() != 0
            val text30 = parcel.readString()
            val text31 = parcel.readString()
            val number5 = parcel.readInt()
            val flag45 = parcel.readInt() != 0
            val flag46 = parcel.readInt() != 0
            val text32 = parcel.readString()
            val text33 = parcel.readString()
            val text34 = parcel.readString()
            val text35 = parcel.readString()
            val flag47 = parcel.readInt() != 0
            val text36 = parcel.readString()
            val text37 = parcel.readString()
            val text38 = parcel.readString()
            val text39 = parcel.readString()
            val flag48 = parcel.readInt() != 0
            val text40 = parcel.readString()
            // A size prefix is followed by that many key/value string pairs. A negative count
            // throws from the HashMap constructor.
            val mapSize = parcel.readInt()
            val stringMap = HashMap<String, String>(mapSize)
            for (i in 0 until mapSize) {
                // Kotlin evaluates the index before the assigned value, so the key is read first
                // and the value second, matching the pair order in the parcel. A null key or value
                // throws here.
                stringMap[parcel.readString()!!] = parcel.readString()!!
            }
            // A zero marker means null and nothing else is consumed. Otherwise the nested object's
            // own fields are read inline from this same parcel before the next flag.
            val roundUpSettings = if (parcel.readInt() == 0) null else RoundUpSettings.CREATOR.createFromParcel(parcel)
            val flag49 = parcel.readInt() != 0
            val text41 = parcel.readString()
            val text42 = parcel.readString()
            val text43 = parcel.readString()
            val flag50 = parcel.readInt() != 0
            val flag51 = parcel.readInt() != 0
            val text44 = parcel.readString()
            val text45 = parcel.readString()
            val flag52 = parcel.readInt() != 0
            val text46 = parcel.readString()
            val flag53 = parcel.readInt() != 0
            val text47 = parcel.readString()
            val flag54 = parcel.readInt() != 0
            val flag55 = parcel.readInt() != 0
            val flag56 = parcel.readInt() != 0
            val text48 = parcel.readString()
            val flag57 = parcel.readInt() != 0
            val flag58 = parcel.readInt() != 0
            val flag59 = parcel.readInt() != 0
            val flag60 = parcel.readInt() != 0
            val flag61 = parcel.readInt() != 0
            val number6 = parcel.readInt()
            val flag62 = parcel.readInt() != 0
            val flag63 = parcel.readInt() != 0
            // Unlike the prompt above, this enum has no presence marker, so its name must always
            // be present. A null string throws at the non-null assertion.
            val dropdownFormat = AccountServiceLocationDropdownFormat.valueOf(parcel.readString()!!)
            val flag64 = parcel.readInt() != 0
            val text49 = parcel.readString()
            val text50 = parcel.readString()
            val flag65 = parcel.readInt() != 0
            val text51 = parcel.readString()
            val number7 = parcel.readInt()
            val bidgelySettings = if (parcel.readInt() == 0) null else BidgelySettings.CREATOR.createFromParcel(parcel)
            // This object has no presence marker, so its fields always follow directly and the
            // result is never null.
            val analyticsSettings = MobileAnalyticsSettings.CREATOR.createFromParcel(parcel)
            val flag66 = parcel.readInt() != 0
            val flag67 = parcel.readInt() != 0
            val flag68 = parcel.readInt() != 0
            val text52 = parcel.readString()
            val text53 = parcel.readString()
            val flag69 = parcel.readInt() != 0
            val flag70 = parcel.readInt() != 0
            val budgetProgram = if (parcel.readInt() == 0) null else BudgetProgram.CREATOR.createFromParcel(parcel)
            val flag71 = parcel.readInt() != 0
            val text54 = parcel.readString()
            val catchupMonth = if (parcel.readInt() == 0) null else CatchupMonth.CREATOR.createFromParcel(parcel)
            val text55 = parcel.readString()
            val flag72 = parcel.readInt() != 0
            val text56 = parcel.readString()
            // This uses the same type and encoding as catchupMonth, so only the position in the
            // stream tells the two apart.
            val secondCatchupMonth = if (parcel.readInt() == 0) null else CatchupMonth.CREATOR.createFromParcel(parcel)
            val text57 = parcel.readString()
            val flag73 = parcel.readInt() != 0
            val text58 = parcel.readString()
            val recalculateMonth = if (parcel.readInt() == 0) null else RecalculateMonth.CREATOR.createFromParcel(parcel)
            val text59 = parcel.readString()
            val flag74 = parcel.readInt() != 0
            val text60 = parcel.readString()
            val text61 = parcel.readString()
            val text62 = parcel.readString()
            val flag75 = parcel.readInt() != 0
            val flag76 = parcel.readInt() != 0
            val flag77 = parcel.readInt() != 0
            val flag78 = parcel.readInt() != 0
            val flag79 = parcel.readInt() != 0
            val flag80 = parcel.readInt() != 0
            val flag81 = parcel.readInt() != 0
            val flag82 = parcel.readInt() != 0
            val flag83 = parcel.readInt() != 0
            val text63 = parcel.readString()
            val flag84 = parcel.readInt() != 0
            val text64 = parcel.readString()
            val flag85 = parcel.readInt() != 0
            val flag86 = parcel.readInt() != 0
            val flag87 = parcel.readInt() != 0
            val flag88 = parcel.readInt() != 0
            // createStringArrayList returns null when a null list was written, so each of these
            // lists may be null.
            val strings0 = parcel.createStringArrayList()
            val strings1 = parcel.createStringArrayList()
            val strings2 = parcel.createStringArrayList()
            // A long takes eight bytes, and reading it as an int would misalign every value after
            // it.
            val longValue = parcel.readLong()
            val unitCount = parcel.readInt()
            // Entries are collected into a HashSet, so duplicate names collapse into one and the
            // written order is not kept.
            val unitsOfMeasure = HashSet<UnitsOfMeasure>(unitCount)
            for (i in 0 until unitCount) {
                unitsOfMeasure.add(UnitsOfMeasure.valueOf(parcel.readString()!!))
            }
            val industryCount = parcel.readInt()
            val unitsByIndustry = HashMap<Industry, Set<UnitsOfMeasure>>(industryCount)
            for (i in 0 until industryCount) {
                val industry = Industry.valueOf(parcel.readString()!!)
                val industryUnitCount = parcel.readInt()
                // A LinkedHashSet keeps each industry's units in the order they were written, and
                // duplicates collapse.
                val industryUnits = LinkedHashSet<UnitsOfMeasure>(industryUnitCount)
                for (j in 0 until industryUnitCount) {
                    industryUnits.add(UnitsOfMeasure.valueOf(parcel.readString()!!))
                }
                // If an industry appears twice, the later set replaces the earlier one, but both
                // sets' entries are still consumed from the parcel.
                unitsByIndustry[industry] = industryUnits
            }
            val strings3 = parcel.createStringArrayList()
            // Arguments go in constructor parameter order. Long runs of Boolean and String? values
            // sit side by side, so a swapped pair still compiles and silently lands in the wrong
            // properties.
            return CoopSettings(amount0, flag0, text0, flag1, flag2, amount1, amount2, flag3, amount3, amount4,
                    number0, flag4, flag5, amount5, amount6, flag6, amount7, amount8, number1, flag7, flag8, text1,
                    text2, flag9, flag10, text3, text4, flag11, text5, flag12, flag13, flag14, text6, number2, flag15,
                    flag16, text7, text8, flag17, number3, text9, flag18, text10, flag19, prompt, number4, text11,
                    text12, text13, text14, text15, text16, text17, text18, amount9, flag20, text19, flag21, flag22,
                    text20, text21, flag23, flag24, flag25, flag26, flag27, flag28, flag29, text22, text23, flag30,
                    flag31, flag32, flag33, flag34, flag35, flag36, flag37, flag38, text24, text25, flag39, flag40,
                    flag41, flag42, flag43, text26, text27, text28, text29, amount10, flag44, text30, text31, number5,
                    flag45, flag46, text32, text33, text34, text35, flag47, text36, text37, text38, text39, flag48,
                    text40, stringMap, roundUpSettings, flag49, text41, text42, text43, flag50, flag51, text44, text45,
                    flag52, text46, flag53, text47, flag54, flag55, flag56, text48, flag57, flag58, flag59, flag60,
                    flag61, number6, flag62, flag63, dropdownFormat, flag64, text49, text50, flag65, text51, number7,
                    bidgelySettings, analyticsSettings, flag66, flag67, flag68, text52, text53, flag69, flag70,
                    budgetProgram, flag71, text54, catchupMonth, text55, flag72, text56, secondCatchupMonth, text57,
                    flag73, text58, recalculateMonth, text59, flag74, text60, text61, text62, flag75, flag76, flag77,
                    flag78, flag79, flag80, flag81, flag82, flag83, text63, flag84, text64, flag85, flag86, flag87,
                    flag88, strings0, strings1, strings2, longValue, unitsOfMeasure, unitsByIndustry, strings3)
        }

        override fun newArray(size: Int): Array<CoopSettings?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CoopSettings> = Creator()
    }
}
