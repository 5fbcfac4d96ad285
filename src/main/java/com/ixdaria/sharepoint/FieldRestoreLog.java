/*
 * Progress reporter for site column restores that labels each item as a field title followed by
 * the field's detail in parentheses.
 */
package com.ixdaria.sharepoint;

public class FieldRestoreLog extends ProgressReporter {

  protected FieldRestoreLog(AbstractLoggingTask task) {
    super(task);
    setItemTitle(Messages.INSTANCE.getMessage("SHAREPOINT_SITE_COLUMN", context.getLocale()));
  }

  protected void logFieldAction(String fieldTitle, FieldDef field) {
    setItemName(fieldTitle + " (" + field.getDetail() + ")");
  }

  protected void logField(FieldDef field) {
    setItemName(field.getTitle() + " (" + field.getDetail() + ")");
  }

}
