/*
 * Aggregates everything one refer-a-friend screen needs and is passed whole between screens as a
 * Serializable argument. It is built only through RafDataBuilder, whose build hands itself to the
 * private constructor. The constructor copies the list fields, so later changes to the builder's
 * lists do not leak in, and a missing list becomes an empty one. The query methods then summarise
 * the contents: isAltruisticProgram for the no-reward case, hasBalance for credits or codes, and
 * isValid for the mandatory parts.
 */
package com.cyvotia.raf.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Everything the refer-a-friend screens show for the user. Either a referral program or an
 * altruistic program is present; the static texts always are.
 */
public class RafData implements Serializable {

    private final RafProgram mRafProgram;
    private final StaticData mStaticData;
    private final List<Reward> mRewards;
    private final List<DiscountCode> mDiscountCodes;
    private final DynamicData mDynamicData;
    private final AltruisticProgram mAltruisticProgram;
    private final List<RafJob> mPendingJobs;

    /**
     * Single entry point for construction. Because the three lists go through copy, their getters
     * never return null and the lists cannot be modified through them.
     */
    private RafData(RafDataBuilder builder) {
        mRafProgram = builder.mRafProgram;
        mStaticData = builder.mStaticData;
        mRewards = copy(builder.mRewards);
        mDiscountCodes = copy(builder.mDiscountCodes);
        mDynamicData = builder.mDynamicData;
        mAltruisticProgram = builder.mAltruisticProgram;
        mPendingJobs = copy(builder.mPendingJobs);
    }

    /**
     * Null becomes the shared empty list. Anything else is copied into a new ArrayList and wrapped
     * read-only, so a builder list of three rewards stays three here even if the caller adds to it
     * afterwards.
     */
    private static <T> List<T> copy(List<T> list) {
        return list == null ? Collections.<T>emptyList() : Collections.unmodifiableList(new ArrayList<>(list));
    }

    public RafProgram getRafProgram() {
        return mRafProgram;
    }

    public StaticData getStaticData() {
        return mStaticData;
    }

    public List<Reward> getRewards() {
        return mRewards;
    }

    public List<DiscountCode> getDiscountCodes() {
        return mDiscountCodes;
    }

    public DynamicData getDynamicData() {
        return mDynamicData;
    }

    public AltruisticProgram getAltruisticProgram() {
        return mAltruisticProgram;
    }

    public List<RafJob> getPendingJobs() {
        return mPendingJobs;
    }

    /**
     * @return true when there is no referral program, only the altruistic one
     */
    public boolean isAltruisticProgram() {
        return mRafProgram == null && mAltruisticProgram != null;
    }

    /**
     * @return true when the user has any credit or discount code to show
     */
    public boolean hasBalance() {
        // Needs no null checks because the constructor replaced missing lists with empty ones; for
        // example, no rewards and one discount code gives true.
        return !mRewards.isEmpty() || !mDiscountCodes.isEmpty();
    }

    public boolean isValid() {
        // The static texts are always required, plus at least one of the two programs. With both
        // programs present the data is still valid, but isAltruisticProgram then reports false.
        return mStaticData != null && (mRafProgram != null || mAltruisticProgram != null);
    }

    public static final class RafDataBuilder {
        private RafProgram mRafProgram;
        private StaticData mStaticData;
        private List<Reward> mRewards;
        private List<DiscountCode> mDiscountCodes;
        private DynamicData mDynamicData;
        private AltruisticProgram mAltruisticProgram;
        private List<RafJob> mPendingJobs;

        private RafDataBuilder() {
        }

        public static RafDataBuilder aRafData() {
            return new RafDataBuilder();
        }

        public RafDataBuilder withRafProgram(RafProgram rafProgram) {
            mRafProgram = rafProgram;
            return this;
        }

        public RafDataBuilder withStaticData(StaticData staticData) {
            mStaticData = staticData;
            return this;
        }

        public RafDataBuilder withRewards(List<Reward> rewards) {
            mRewards = rewards;
            return this;
        }

        public RafDataBuilder withDiscountCodes(List<DiscountCode> discountCodes) {
            mDiscountCodes = discountCodes;
            return this;
        }

        public RafDataBuilder withDynamicData(DynamicData dynamicData) {
            mDynamicData = dynamicData;
            return this;
        }

        public RafDataBuilder withAltruisticProgram(AltruisticProgram altruisticProgram) {
            mAltruisticProgram = altruisticProgram;
            return this;
        }

        public RafDataBuilder withPendingJobs(List<RafJob> pendingJobs) {
            mPendingJobs = pendingJobs;
            return this;
        }

        public RafData build() {
            return new RafData(this);
        }
    }
}
