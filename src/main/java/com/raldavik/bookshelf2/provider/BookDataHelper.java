/*
 * Wraps the app's content provider for book records: it builds SQL selection and sort strings from
 * filter codes, keywords and owner names, then runs queries, inserts, updates and deletes through
 * one ContentResolver. A cache flag splits the rows into two sets. Most list and count queries
 * keep only rows whose cache is not 1, queryCachedBooks keeps only cache = 1, and markNotCached
 * and deleteCachedBooks move rows out of the cached set or remove them. Text placed straight into
 * a selection has its single quotes doubled, and LIKE keywords are also escaped with '!' for the
 * wildcard characters.
 */
package com.raldavik.bookshelf2.provider;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.raldavik.bookshelf2.model.Book;

import java.util.ArrayList;

public class BookDataHelper {

	/**
	 * Taken once from the constructor's Context and used by every query and write in the class.
	 */
	private ContentResolver resolver;
	
	public BookDataHelper(Context context)
	{
		resolver = context.getContentResolver();
	}
	
	/**
	 * Maps a sort code from 0 to 9 to an ORDER BY clause, each with a second key to break ties. A
	 * code outside that range, such as 10 or -1, keeps the title-then-author default set before
	 * the switch.
	 */
	private String getSortOrder(int sortBy)
	{
		String sortOrder = "title COLLATE NOCASE ASC, author COLLATE NOCASE ASC";
		
		switch (sortBy)
		{
		case 0:	//by title
			sortOrder = "title COLLATE NOCASE ASC, author COLLATE NOCASE ASC";
			break;
		case 1:	//by author
			sortOrder = "author COLLATE NOCASE ASC, title COLLATE NOCASE ASC";
			break;
		case 2:	//by publisher
			sortOrder = "publisher COLLATE NOCASE ASC, series COLLATE NOCASE ASC";
			break;
		case 3:	//by series
			sortOrder = "series COLLATE NOCASE ASC, title COLLATE NOCASE ASC";
			break;
		case 4:	//by category
			sortOrder = "category COLLATE NOCASE ASC, title COLLATE NOCASE ASC";
			break;
		case 5:	//by rating
			// Rating and the date orders compare raw column values, so no NOCASE collation is
			// applied to them.
			sortOrder = "rating DESC, title COLLATE NOCASE ASC";
			break;
		case 6:	//by read date, newest first
			sortOrder = "read_date DESC, title COLLATE NOCASE ASC";
			break;
		case 7:	//by read date, oldest first
			sortOrder = "read_date ASC, title COLLATE NOCASE ASC";
			break;
		case 8: //by publish date, newest first
			sortOrder = "publish_date DESC, title COLLATE NOCASE ASC";
			break;
		case 9: //by publish date, oldest first
			sortOrder = "publish_date ASC, title COLLATE NOCASE ASC";
			break;
		}
		
		return sortOrder;
	}
	
	/**
	 * Only the publisher (2) and series (3) sort codes give a column, so only those orders widen a
	 * keyword search to a third column; every other code returns null.
	 */
	private String getSecondaryColumn(int sortBy)
	{
		String col = null;
		if (sortBy == 2)
			col = "publisher";
		else if (sortBy == 3)
			col = "series";
		return col;
	}
	
	/**
	 * Code 1 and any code outside 1 to 3 give "category". Callers skip this method when the filter
	 * code is 0.
	 */
	private String getFilterColumn(int filterBy)
	{
		String col = "category";
		
		switch (filterBy)
		{
		case 1:
			col = "category";
			break;
		case 2:
			col = "owner";
			break;
		case 3:
			col = "borrower";
			break;
		}
		
		return col;
	}

	/**
	 * Builds the same owner/category/borrower filter as queryBooks, with no keyword, and reads the
	 * first column of the first row the total-price URI returns. It returns 0 when the cursor is
	 * null or has no rows.
	 */
	public double getTotalPrice(int filterBy, String filterData)
	{
		
		StringBuilder sb = new StringBuilder();
		sb.append("cache").append(" != 1");
		
		if (filterBy != 0)
		{
			sb.append(" AND ");
			if (!TextUtils.isEmpty(filterData))
			{
				// Doubling quotes keeps the value inside one SQL string literal, e.g. O'Neil
				// becomes 'O''Neil'.
				String safe = filterData.replace("'", "''");
				sb.append(getFilterColumn(filterBy)).append(" = '").
					append(safe).append("'");
			}
			else
			{
				String colName = getFilterColumn(filterBy);
				// An empty filter value picks out books with no value for the column, whether it
				// is stored as an empty string or as NULL.
				sb.append("(").append(colName).append(" = '' OR ").append(colName).append(" IS NULL)");
			}
		}
		
		// skip books without a price
		sb.append(" AND ").append("price").append(" != ").append(-1.0);
		
		String selection = sb.toString();
		
		Cursor data = resolver.query(ProviderUris.totalPriceUri, BookColumns.columns, selection, null, null);
		
		double total = 0;
		if (data != null)
		{
			if (data.moveToNext())
			{
				total = data.getDouble(0);
			}
			data.close();
		}
		return total;
	}
	
	/**
	 * Books that already have an id are skipped, and the provider's bulkInsert count is returned.
	 * A null list gives 0 without calling the provider.
	 */
	public int insertBooks(ArrayList<Book> books)
	{
		int total = 0;
		if (books != null)
		{
			ArrayList<ContentValues> records = new ArrayList<ContentValues>();
			for (Book book : books)
			{
				// -1 marks a book not yet stored, so only new books are written.
				if (book.bookId == -1L)
					records.add(book.toContentValues());
			}
			
			total = resolver.bulkInsert(ProviderUris.booksUri, records.toArray(new ContentValues[records.size()]));
		}
		return total;
	}
	
	/**
	 * Insert a single book to database.
	 * @return inserted book id
	 */
	public long insertBook(Book book)
	{
		long inserted = 0;
		if (book != null && book.bookId == -1L)
		{
			ContentValues values = book.toContentValues();
			// The new row's id is parsed from the last path segment of the returned URI. The
			// method returns 0 when the book is null or already has an id.
			inserted = Long.parseLong(resolver.insert(ProviderUris.booksUri, values).getLastPathSegment());
		}
		else
		{
			Log.w("Helper", "Add existent book.");
		}
		return inserted;
	}
	
	/**
	 * Combines the cache exclusion, an optional column filter and an optional keyword into one
	 * selection and sorts it with getSortOrder.
	 */
	public Cursor queryBooks(int filterBy, String filterData, 
			CharSequence keyword, int sortBy)
	{
		StringBuilder sb = new StringBuilder();
		sb.append("cache").append(" != 1");
		
		if (filterBy != 0)
		{
			sb.append(" AND ");
			if (!TextUtils.isEmpty(filterData))
			{
				String safe = filterData.replace("'", "''");
				sb.append(getFilterColumn(filterBy)).append(" = '").
					append(safe).append("'");
			}
			else
			{
				String colName = getFilterColumn(filterBy);
				sb.append("(").append(colName).append(" = '' OR ").append(colName).append(" IS NULL)");
			}
		}
		
		if (!TextUtils.isEmpty(keyword))
		{	
			StringBuilder keys = new StringBuilder();
			// '!' is the LIKE escape character, so it is doubled first and then placed before %
			// and _. For example 50%_off becomes 50!%!_off, which the surrounding % wildcards
			// match as literal text.
			String safe = keyword.toString().replace("'", "''").
					replace("!", "!!").
					replace("%", "!%").
					replace("_", "!_");
			keys.append("title").append(" LIKE '%").append(safe).
				append("%' ESCAPE '!' OR ");
			keys.append("author").append(" LIKE '%").append(safe).
			append("%' ESCAPE '!'");
			
			// With sort code 2 or 3 the keyword is also matched against the publisher or series
			// column.
			String secondary = getSecondaryColumn(sortBy);
			if (!TextUtils.isEmpty(secondary))
			{
				keys.append(" OR ").append(secondary).append(" LIKE '%").append(safe).
					append("%' ESCAPE '!'");
	
			}
			
			sb.append(" AND (").append(keys).append(")");
		}
		
		String selection = sb.toString();
		String sortOrder = getSortOrder(sortBy);
		return resolver.query(ProviderUris.booksUri, BookColumns.columns, selection, null, sortOrder);
	}
	
	/**
	 * Lists only cached rows, optionally narrowed to one category and a title/author keyword. An
	 * empty category means every category.
	 */
	public Cursor queryCachedBooks(String category, CharSequence keyword, int sortBy)
	{
		StringBuilder sb = new StringBuilder();
		sb.append("cache").append(" = 1");
		
		if (!TextUtils.isEmpty(category))
		{
			sb.append(" AND ");
			String safe = category.replace("'", "''");
			sb.append("category").append(" = '").append(safe).append("'");
		}
		if (!TextUtils.isEmpty(keyword))
		{	
			StringBuilder keys = new StringBuilder();
			String safe = keyword.toString().replace("'", "''").
					replace("!", "!!").
					replace("%", "!%").
					replace("_", "!_");
			keys.append("title").append(" LIKE '%").append(safe).
				append("%' ESCAPE '!' OR ");
			keys.append("author").append(" LIKE '%").append(safe).
			append("%' ESCAPE '!'");
			
			String secondary = getSecondaryColumn(sortBy);
			if (!TextUtils.isEmpty(secondary))
			{
				keys.append(" OR ").append(secondary).append(" LIKE '%").append(safe).
					append("%' ESCAPE '!'");
	
			}
			
			sb.append(" AND (").append(keys).append(")");
		}
		
		String selection = sb.toString();
		String sortOrder = getSortOrder(sortBy);
		return resolver.query(ProviderUris.booksUri, BookColumns.columns, selection, null, sortOrder);
	}
	
	public Cursor queryRecords(String column, String owner)
	{
		// The provider takes the grouping column as the selection and the owner as the sort order.
		return resolver.query(ProviderUris.statisticsUri, null, column, null, owner);
	}
	
	/**
	 * Restricts rows to one owner and, when a column name is given, to one value of that column.
	 * The column name is placed into the SQL as it is given, and an empty value matches both ''
	 * and NULL.
	 */
	public Cursor queryBooksByOwner(String ownerName, String column, String value, int sortBy)
	{
		StringBuilder sb = new StringBuilder();
		sb.append("cache").append(" != 1");
		
		if (!TextUtils.isEmpty(ownerName))
		{
			sb.append(" AND ");
			String safe = ownerName.replace("'", "''");
			sb.append("owner").append(" = '").append(safe).append("'");
		}
		if (!TextUtils.isEmpty(column))
		{
			sb.append(" AND ");
			if (!TextUtils.isEmpty(value))
			{
				String safe = value.replace("'", "''");
				sb.append(column).append(" = '").append(safe).append("'");
			}
			else
			{	
				sb.append("(").append(column).append(" = '' OR ").append(column).append(" IS NULL)");			
			}
		}
		
		String selection = sb.toString();
		String sortOrder = getSortOrder(sortBy);
		return resolver.query(ProviderUris.booksUri, BookColumns.columns, selection, null, sortOrder);
	}
	
	/**
	 * Always returns a Book. An id of 0 or less skips the query, and an id with no row leaves the
	 * new Book as constructed.
	 */
	public Book getBook(long id)
	{
		Book book = new Book();
		if (id > 0)
		{
			Uri uri = ContentUris.withAppendedId(ProviderUris.booksUri, id);
			Cursor data = resolver.query(uri, BookColumns.columns, null, null, null);
			if (data != null)
			{
				if (data.moveToNext())
				{
					book.loadFromCursor(data);
				}
				data.close();
			}
		}
		return book;
	}
	
	/**
	 * Reads the first column of each row from the author URI, leaving out rows whose author is the
	 * empty string.
	 */
	public ArrayList getAuthors()
	{
		ArrayList<String> authors = new ArrayList<String>();
		Cursor data = resolver.query(ProviderUris.authorUri, null, "author != ''", null, null);
		if (data != null)
		{
			while (data.moveToNext())
			{
				authors.add(data.getString(0));
			}
			data.close();
		}
		return authors;
	}
	
	/**
	 * List.remove(Object) drops only the first entry that equals the excluded name, and an empty
	 * name leaves the list as it is.
	 */
	public ArrayList getOwnersExcept(CharSequence excluded)
	{
		ArrayList<String> owners = getOwners();
		if (!TextUtils.isEmpty(excluded))
		{
			owners.remove(excluded.toString());
		}
		
		return owners;
	}
	
	/**
	 * Finds series names that are neither empty nor NULL and, when given, belong to rows whose
	 * author or publisher matches. The LIKE patterns have no % around them, so after escaping they
	 * match the whole value, which SQLite compares without regard to ASCII case.
	 */
	public ArrayList searchSeries(CharSequence author, CharSequence publisher)
	{
		ArrayList<String> series = new ArrayList<String>();
		StringBuilder sb = new StringBuilder();
		sb.append("series").append(" != ''");
		sb.append(" AND ");
		sb.append("series").append(" NOT NULL");
		
		StringBuilder sb_key = new StringBuilder();
		if (!TextUtils.isEmpty(author))
		{
			String safe = author.toString().replace("'", "''").
				replace("!", "!!").
				replace("%", "!%").
				replace("_", "!_");
			
			sb_key.append("author").append(" LIKE '").append(safe).
			append("' ESCAPE '!'");
		}
		
		if (!TextUtils.isEmpty(publisher))
		{	
			// " OR " is added only when an author clause already exists, so a publisher alone does
			// not produce a leading OR.
			if (!TextUtils.isEmpty(author))
				sb_key.append(" OR ");
			String safe = publisher.toString().replace("'", "''").
			replace("!", "!!").
			replace("%", "!%").
			replace("_", "!_");
			sb_key.append("publisher").append(" LIKE '").append(safe).
			append("' ESCAPE '!'");
		}
		
		if (sb_key.length() > 0)
			sb.append(" AND (").append(sb_key).append(")");
		
		// A failing query is logged and yields whatever names were collected before it failed,
		// possibly none.
		try
		{
			Cursor data = resolver.query(ProviderUris.seriesUri, null, sb.toString(), null, null);
			if (data != null)
			{
				while (data.moveToNext())
				{
					series.add(data.getString(0));
				}
				data.close();
			}
		}
		catch (Exception e)
		{
			Log.w("Helper", e.getMessage());
		}
		
		return series;
	}
	
	/**
	 * Renames a value in every row that holds exactly the old value, e.g. every book by one
	 * author. The old value is bound as an argument, while the field name is placed into the SQL.
	 */
	public void updateField(String field, String oldValue, String newValue)
	{
		ContentValues values = new ContentValues();
		values.put(field, newValue);
		String selection = field + " = ?";
		resolver.update(ProviderUris.booksUri, values, selection, new String[]{oldValue});
	}
	
	/**
	 * The ids are joined as they are given, so ["3", "7"] gives _id in (3, 7). Every listed row
	 * gets the same value.
	 */
	public void updateFieldForIds(String field, ArrayList<String> ids, String value)
	{
		ContentValues values = new ContentValues();
		values.put(field, value);
		StringBuilder sb = new StringBuilder();
		sb.append("_id");
		sb.append(" in (").append(TextUtils.join(", ", ids)).append(")");
		resolver.update(ProviderUris.booksUri, values, sb.toString(), null);
	}
	
	public void setAuthors(ArrayList<String> ids, String authorName)
	{
		updateFieldForIds("author", ids, authorName);
	}

	public ArrayList getPublishers()
	{
		ArrayList<String> publishers = new ArrayList<String>();
		Cursor data = resolver.query(ProviderUris.publisherUri, null, "publisher != ''", null, null);
		if (data != null)
		{
			while (data.moveToNext())
			{
				publishers.add(data.getString(0));
			}
			data.close();
		}
		return publishers;
	}
	
	public void assignOwner(CharSequence previousOwner, CharSequence owner)
	{
		ContentValues values = new ContentValues();
		values.put("owner", owner.toString());
		StringBuilder sb = new StringBuilder();
		// The owner is given to every book that has no owner or belongs to the previous owner.
		sb.append("owner").append(" IS NULL OR ");
		sb.append("owner").append(" = ''");
		// With an empty previous owner, only books without an owner are reassigned.
		if (!TextUtils.isEmpty(previousOwner))
		{
			String safe = previousOwner.toString().replace("'", "''");
			sb.append(" OR ").append("owner").append(" = '").append(safe).append("'");
		}
		resolver.update(ProviderUris.booksUri, values, sb.toString(), null);
	}
	
	/**
	 * Setting cache to 0 moves the listed rows into the set the non-cached queries return. A null
	 * or empty list returns before any update.
	 */
	public void markNotCached(ArrayList<String> ids)
	{
		if (ids == null || ids.isEmpty()) return;
		ContentValues values = new ContentValues();
		values.put("cache", Integer.valueOf(0));
		StringBuilder sb = new StringBuilder();
		sb.append("_id");
		sb.append(" in (").append(TextUtils.join(", ", ids)).append(")");
		resolver.update(ProviderUris.booksUri, values, sb.toString(), null);
	}
	
	public void setPublishers(ArrayList<String> ids, String publisherName)
	{
		updateFieldForIds("publisher", ids, publisherName);
	}
	
	/**
	 * Returns true only when the provider reports exactly one updated row. A null book or one
	 * without an id is logged and returns false.
	 */
	public boolean updateBook(Book book)
	{
		boolean updated = true;
		if (book != null && book.bookId != -1L)
		{
			Uri uri = ContentUris.withAppendedId(ProviderUris.booksUri, book.bookId);
			ContentValues values = book.toContentValues();
			int count = resolver.update(uri, values, null, null);
			updated = (count == 1);
		}
		else
		{
			updated = false;
			Log.w("Helper", "Update non-existent book.");
		}
		return updated;
	}

	/**
	 * @return true if there is a book with owner name
	 */
	public boolean hasOwner(CharSequence name)
	{
		boolean exists = false;
		String safe = name.toString().replace("'", "''");
		String selection = "owner = '" + safe + "'"; 
		Cursor data = resolver.query(ProviderUris.booksUri, null, selection, null, null);
		if (data != null)
		{
			exists = data.moveToFirst();
			data.close();
		}
		return exists;
	}
	
	public boolean hasBook(String owner, String isbn)
	{
		boolean exists = false;
		// Owner and ISBN are bound as arguments, so they need no quote doubling.
		Cursor data = resolver.query(ProviderUris.booksUri, null, "owner = ? AND isbn = ?", new String[]{owner, isbn}, null);
		if (data != null)
		{
			exists = data.moveToFirst();
			data.close();
		}
		return exists;
	}
	
	/**
	 * Deletes the listed ids in one call and returns the provider's count. A null or empty list
	 * returns 0 without calling the provider.
	 */
	public int deleteBooks(ArrayList<String> ids)
	{
		int removed = 0;
		if (ids != null && !ids.isEmpty())
		{
			StringBuilder sb = new StringBuilder();
			sb.append("_id");
			sb.append(" in (").append(TextUtils.join(", ", ids)).append(")");
			removed = resolver.delete(ProviderUris.booksUri, sb.toString(), null);
			Log.d("Helper", "Remove: " + sb.toString());
		}
		return removed;
	}
	
	public ArrayList getCategories()
	{
		ArrayList<String> categories = new ArrayList<String>();
		Cursor data = resolver.query(ProviderUris.categoryUri, null, "category != ''", null, null);
		if (data != null)
		{
			while (data.moveToNext())
			{
				categories.add(data.getString(0));
			}
			data.close();
		}
		return categories;
	}
	
	public void setSeries(ArrayList<String> ids, String seriesName)
	{
		updateFieldForIds("series", ids, seriesName);
	}
	
	public void setSingleAuthor(String oldName, String newName)
	{
		updateField("author", oldName, newName);
	}

	/**
	 * Deletes by the book's id URI and reports success only when exactly one row was removed.
	 */
	public boolean deleteBook(Book book)
	{
		boolean deleted = true;
		if (book != null && book.bookId != -1L)
		{
			Uri uri = ContentUris.withAppendedId(ProviderUris.booksUri, book.bookId);
			int count = resolver.delete(uri, null, null);
			deleted = (count == 1);
		}
		else
		{
			deleted = false;
			Log.w("Helper", "Remove non-existent book.");
		}
		return deleted;
	}
	
	public ArrayList getLocations()
	{
		ArrayList<String> locations = new ArrayList<String>();
		Cursor data = resolver.query(ProviderUris.locationUri, null, "location != ''", null, null);
		if (data != null)
		{
			while (data.moveToNext())
			{
				locations.add(data.getString(0));
			}
			data.close();
		}
		return locations;
	}
	
	public void setSinglePublisher(String oldName, String newName)
	{
		updateField("publisher", oldName, newName);
	}
	
	public void setCategories(ArrayList<String> ids, String categoryName)
	{
		updateFieldForIds("category", ids, categoryName);
	}
	
	public ArrayList getBorrowers()
	{
		ArrayList<String> borrowers = new ArrayList<String>();
		Cursor data = resolver.query(ProviderUris.borrowerUri, null, "borrower != ''", null, null);
		if (data != null)
		{
			while (data.moveToNext())
			{
				borrowers.add(data.getString(0));
			}
			data.close();
		}
		return borrowers;
	}
	public void setSingleSeries(String oldName, String newName)
	{
		updateField("series", oldName, newName);
	}
	/**
	 * Rows whose owner is empty or NULL are left out.
	 */
	public ArrayList getOwners()
	{
		ArrayList<String> owners = new ArrayList<String>();
		StringBuilder sb = new StringBuilder();
		sb.append("owner").append(" != ''");
		sb.append(" AND ");
		sb.append("owner").append(" NOT NULL");
		Cursor data = resolver.query(ProviderUris.ownerUri, null, sb.toString(), null, null);
		if (data != null)
		{
			while (data.moveToNext())
			{
				owners.add(data.getString(0));
			}
			data.close();
		}
		
		return owners;
	}
	public void setSingleCategory(String oldName, String newName)
	{
		updateField("category", oldName, newName);
	}
	
	/**
	 * Replaces NULL author, publisher and series values with empty strings, one column per update.
	 */
	public void normalizeNullFields()
	{
		ContentValues values = new ContentValues();
		values.put("author", "");
		resolver.update(ProviderUris.booksUri, values, "author IS NULL", null);
		// Clearing is needed because each update writes every key in values. Without it, the
		// publisher update would also blank the author of every row whose publisher is NULL.
		values.clear();
		values.put("publisher", "");
		resolver.update(ProviderUris.booksUri, values, "publisher IS NULL", null);
		values.clear();
		values.put("series", "");
		resolver.update(ProviderUris.booksUri, values, "series IS NULL", null);
	}

	/**
	 * Removes every cached row and returns the provider's count of deleted rows.
	 */
	public int deleteCachedBooks()
	{
		return resolver.delete(ProviderUris.booksUri, "cache = 1", null);
	}
}
