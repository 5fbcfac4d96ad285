/*
 * Attachment writer factory that hands each file entry to the temporary attachment provider.
 */
package com.ixdaria.sharepoint;

/**
 * Wrapper class of attachment provider
 */
class TempAttachmentFactory extends AttachmentWriterFactory
{
  final TempAttachmentProvider provider;

  TempAttachmentFactory(TempAttachmentProvider provider, RestoreIterator iter, RestoreContext2 context)
  {
    super(iter, context);
    this.provider = provider;
  }


  @Override
  protected AttachmentWriter createAttachment(FileEntry entry)
  {
    // Entries must be RestoreFileRecord instances; the provider returns null once the restore is
    // cancelled.
    return this.provider.createProvider((RestoreFileRecord)entry);
  }
}
