/*
 * Reports progress for term store objects. The constructor picks a localized item title by kind,
 * treating anything that is neither a group nor a term set as a term. The methods set the item
 * name or fetch localized messages for generated groups and unsupported reused terms.
 */
package com.ixdaria.sharepoint;

class TaxonomyLogger extends ProgressReporter {

  // item title by term store object type
  protected TaxonomyLogger(AbstractLoggingTask task, TermBase source) {
    super(task);
    String key = source instanceof TermGroup ? "SHAREPOINT_TAXONOMY_GROUP" : source instanceof TermSet ? "SHAREPOINT_TAXONOMY_TERMSET" : "SHAREPOINT_TAXONOMY_TERM";
    setItemTitle(Messages.resources.getMessage(key, this.context.getLocale()));
  }
  
  protected void logNameOf(String prefix, TermBase item) {
    setItemName(prefix);
  }
  
  protected void logTitleOf(TermBase item) {
    setItemName(item.getName());
  }
    
  protected String getGeneratedMessage() {
    return Messages.resources.getMessage("SHAREPOINT_TAXONOMY_GENERATED", context.getLocale());
  }

  protected String getNotSupportMessage() {
    return Messages.resources.getMessage("SHAREPOINT_TAXONOMY_NOT_SUPPORT_CREATE_REUSED_TERM", context.getLocale());
  }

}
