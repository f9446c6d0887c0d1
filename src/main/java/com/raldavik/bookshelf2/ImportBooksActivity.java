package com.raldavik.bookshelf2;

/**
 * Import books, reusing the restore screen with its own texts.
 */
public class ImportBooksActivity extends RestoreBooksActivity {

    @Override
    protected String getTitleText() {
        return getString(R.string.text_import);
    }

    /**
     * Supplies the import success message in place of the restore one.
     */
    @Override
    protected String getSuccessMessage() {
        return getString(R.string.text_import_successfully);
    }

}
