/*
 * Captures the fragment and a prepared parameter map, so a later confirmation submits feedback
 * through the fragment's view model.
 */
package com.lannerio.clouddisk.view.resource

class SubmitFeedbackAction(
    private val fragment: QuestionFeedbackFragment,
    private val param: HashMap<String, Any?>
) : () -> Unit {
    /**
     * Shows the progress indicator before submitting, so the submit result is expected to dismiss
     * it.
     */
    override fun invoke() {
        fragment.showProgress()
        fragment.mViewModel.submitFeedback(param)
    }
}
