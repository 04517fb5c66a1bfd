package coop.nisc.android.core.util;

import coop.nisc.android.core.pojo.reading.ConsumerReadMeterSummary;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.inject.Inject;

public final class UtilAccount {
    @Inject
    public UtilAccount() {
    }

    /** The summaries less the null ones; null stays null. */
    public static ArrayList<ConsumerReadMeterSummary> removeNullSummaries(List<ConsumerReadMeterSummary> summaries) {
        return summaries == null ? null
                : summaries.stream().filter(Objects::nonNull).collect(Collectors.toCollection(ArrayList::new));
    }
}
