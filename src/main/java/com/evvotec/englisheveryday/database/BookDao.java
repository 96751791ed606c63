/*
 * Stores and reads downloaded books in the m_book table through a SQLiteDatabase handed in by the
 * caller, mapping each row to and from a Book. insertBook writes the rows and deleteBook removes
 * them. The book path and the reading position are looked up by book_id. insertBook does not write
 * the reading position, so it stays empty until updateLastReadLocator sets it; getLastReadLocator
 * reads it back. The class never opens or closes a connection itself, so the database must stay
 * open for the whole of each call.
 */
package com.evvotec.englisheveryday.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.evvotec.englisheveryday.entities.Book;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BookDao {
    private SQLiteDatabase database;

    public BookDao(SQLiteDatabase database) {
        this.database = database;
    }


    public long insertBook(Book book) {
        // A book with no offline path is refused with -1 before any write, because book_path is
        // NOT NULL in the schema. Otherwise SQLiteDatabase.insert returns the new row id, or -1
        // when the write fails, for example when book_id or book_path is already stored.
        if (book == null || TextUtils.isEmpty(book.getBookOfflineUrl())) return -1;
        ContentValues values = new ContentValues();
        values.put("book_id", book.getBookId());
        values.put("image", book.getThumbOffline());
        values.put("book_path", book.getBookOfflineUrl());
        values.put("description", book.getDescription());
        values.put("createTime", book.getCreateTime());
        values.put("category", book.getCategory());
        values.put("title", book.getTitle());
        values.put("author", book.getAuthor());
        // Booleans are stored as 1 or 0, and getBooks turns them back by comparing with 1.
        values.put("is_free", book.isFree() ? 1 : 0);
        values.put("fileSize", book.getFileSize());
        values.put("is_my_book", book.getIsMyBook());

        return database.insert("m_book", null, values);
    }

    public long deleteBook(Book book) {
        // Returns how many rows were removed, which is 0 when the id is not stored.
        return database.delete("m_book", "book_id = ?", new String[]{book.getBookId()});
    }


    public List<Book> getBooks(boolean isMyBook, boolean isHomeData) {
        List<Book> bookList = new ArrayList<>();
        String sql = "";
        if (isMyBook) {
            sql = "SELECT * FROM m_book WHERE is_my_book = '1'";
        } else {
            sql = "SELECT * FROM m_book WHERE is_my_book = '0'";
        }
        // The home list is the 10 newest rows, already newest first, so it skips the reverse below.
        if (isHomeData) sql += " ORDER BY rowid DESC LIMIT 10";
        Cursor cursor = database.rawQuery(sql, null);
        if (cursor.moveToFirst()) {
            do {
                Book book = new Book();
                // Rows from this table are local copies, so each Book is flagged offline. The
                // stored image path goes into the plain thumb field.
                book.setOffline(true);
                book.setBookId(cursor.getString(cursor.getColumnIndex("book_id")));
                book.setThumb(cursor.getString(cursor.getColumnIndex("image")));
                book.setBookOfflineUrl(cursor.getString(cursor.getColumnIndex("book_path")));
                book.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                book.setCreateTime(cursor.getString(cursor.getColumnIndex("createTime")));
                book.setCategory(cursor.getString(cursor.getColumnIndex("category")));
                book.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                book.setAuthor(cursor.getString(cursor.getColumnIndex("author")));
                book.setFileSize(cursor.getString(cursor.getColumnIndex("fileSize")));
                book.setFree(cursor.getInt(cursor.getColumnIndex("is_free")) == 1);
                book.setLastReadLocator(cursor.getString(cursor.getColumnIndex("last_read_locator")));

                bookList.add(book);
            } while (cursor.moveToNext());
        }
        if (!cursor.isClosed())
            cursor.close();
        // Without ORDER BY this is simply the order the cursor returned, reversed.
        if (!isHomeData) Collections.reverse(bookList);
        return bookList;
    }

    public String getBookPath(String bookId) {
        String bookPath = "";
        String sql = "Select book_path from m_book where book_id = ?";
        // String.valueOf turns a null id into the text "null", so the query still runs and simply
        // finds no row.
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(bookId)});
        // book_id is unique, so at most one row comes back. With no row the method returns the
        // empty string.
        if (cursor.moveToFirst()) {
            do {
                bookPath = cursor.getString(cursor.getColumnIndex("book_path"));

            } while (cursor.moveToNext());
        }

        if (!cursor.isClosed()) {
            cursor.close();
        }
        return bookPath;

    }

    public long updateLastReadLocator(String bookId, String locatorString) {
        // A null locator returns -1 without writing anything. Otherwise the result is the number
        // of rows updated, which is 0 for an unknown id.
        if (locatorString == null) return -1;
        String clause = "book_id =?";
        String[] whereArgs = {bookId};
        ContentValues values = new ContentValues();
        values.put("last_read_locator", locatorString);


        return database.update("m_book", values, clause, whereArgs);

    }

    public String getLastReadLocator(String bookId) {
        String mLastReadLocator = "";
        String sql = "Select last_read_locator from m_book where book_id = ?";
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(bookId)});
        // Returns the empty string when the book is not stored. When the row exists but no locator
        // was ever saved, it returns null.
        if (cursor.moveToFirst()) {
            do {
                mLastReadLocator = cursor.getString(cursor.getColumnIndex("last_read_locator"));

            } while (cursor.moveToNext());
        }

        if (!cursor.isClosed()) {
            cursor.close();
        }
        return mLastReadLocator;
    }
}
