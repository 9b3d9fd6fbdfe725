package com.kwad.components.ad.reward;

/** Stand-in for the Kuaishou ad SDK's reward dialog control: the dialog's callbacks. */
public class RewardDialogControl {
    /** What the user did in a reward dialog. */
    public interface DialogActionListener {
        void onClose();

        void onClose(boolean byUser);

        void onDeny(boolean byUser);

        void onContinue();

        void onTrack(int itemType, int clickType);

        void onAdClick(int itemType, int clickType);
    }
}
