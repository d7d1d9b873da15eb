/*
 * Stores JSON documents in Lucene indexes, one per idx name under the data directory, and reads
 * them back in pages filtered by type. Every write goes through change, which applies one
 * IndexWriter operation and commits at once. Reads open a reader from the same cached writer.
 * Documents are keyed by their id: store assigns a random UUID when the id is absent and replaces
 * any document with the same id. update first loads the stored JSON and lays the new fields over
 * it.
 */
package com.dratera.main.apps.search.service.impl;

import com.dratera.main.apps.search.service.RmiCommonSearchService;
import com.dratera.main.apps.search.wrap.PaginationWrap;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.StoredField;
import org.apache.lucene.document.StringField;
import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.index.StoredFields;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.Sort;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 每个idx是数据目录下的一个Lucene索引，每次修改后提交。
 */
public class RmiCommonSearchServiceImpl implements RmiCommonSearchService {

	/**
	 * ID is indexed as one token and stored, TYPE is indexed only for filtering, and JSON is
	 * stored only and holds the whole document text.
	 */
	private static final String ID = "id";
	private static final String TYPE = "type";
	private static final String JSON = "json";
	private static final ObjectMapper MAPPER = new ObjectMapper();

	private final Path dataDir;

	/** RMI的各个线程共用每个idx的IndexWriter */
	private final Map<String, IndexWriter> writers = new ConcurrentHashMap<String, IndexWriter>();

	public RmiCommonSearchServiceImpl(Path dataDir) {
		this.dataDir = dataDir;
	}

	@Override
	public void add(String idx, String type, String json) {
		store(idx, type, read(json));
	}

	@Override
	public synchronized void update(String idx, String type, String json) {
		ObjectNode doc = read(json);
		try (DirectoryReader reader = DirectoryReader.open(writer(idx))) {
			IndexSearcher searcher = new IndexSearcher(reader);
			// An absent id gives an empty text that matches nothing, so the document is stored as
			// given. A numeric id 1 is searched as "1".
			ScoreDoc[] hits = searcher.search(new TermQuery(new Term(ID, doc.path(ID).asText())), 1).scoreDocs;
			if (hits.length > 0) {
				// setAll writes the incoming fields over the stored ones, keeping fields the
				// caller left out: stored {"id":1,"name":"a","age":3} plus {"id":1,"age":4} gives
				// {"id":1,"name":"a","age":4}.
				doc = read(searcher.storedFields().document(hits[0].doc).get(JSON)).setAll(doc);
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		store(idx, type, doc);
	}

	@Override
	public void delete(String idx, String docId) {
		// docId is matched as text, so a document stored with JSON id 1 is deleted with "1".
		change(idx, writer -> writer.deleteDocuments(new Term(ID, docId)));
	}

	@Override
	public PaginationWrap<String> search(String idx, String type, int from, int size) {
		return page(idx, type, from, size, ID);
	}

	@Override
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public PaginationWrap searchDoc(String idx, String type, int from, int size) {
		PaginationWrap wrap = page(idx, type, from, size, JSON);
		List<Object> items = wrap.getItems();
		items.replaceAll(json -> MAPPER.convertValue(read((String) json), Map.class));
		return wrap;
	}

	@Override
	public long totalDoc(String idx) throws IOException {
		// Opens the directory directly instead of using the cached writer, so it counts only
		// committed, non-deleted documents and throws IOException for an idx that has never been
		// written.
		try (Directory directory = FSDirectory.open(dataDir.resolve(idx));
				DirectoryReader reader = DirectoryReader.open(directory)) {
			return reader.numDocs();
		}
	}

	@Override
	public void deleteAll(String idx) {
		// Removes every document of every type in this idx; other idx directories are untouched.
		change(idx, IndexWriter::deleteAll);
	}

	/**
	 * 按id存入文档，同id的文档被替换；没有id的文档得到一个新的id
	 */
	private void store(String idx, String type, ObjectNode doc) {
		if (doc.path(ID).asText().isEmpty()) {
			doc.put(ID, UUID.randomUUID().toString());
		}
		// asText turns a numeric id 1 into "1", so the ids 1 and "1" share one key.
		String id = doc.get(ID).asText();
		Document document = new Document();
		document.add(new StringField(ID, id, Field.Store.YES));
		// type is not stored, so it cannot be read back; storing the same id under another type
		// moves the document to that type.
		document.add(new StringField(TYPE, type, Field.Store.NO));
		document.add(new StoredField(JSON, doc.toString()));
		// updateDocument deletes by the id term and then adds, so a replaced document moves to the
		// end of index order.
		change(idx, writer -> writer.updateDocument(new Term(ID, id), document));
	}

	/**
	 * type的文档按索引顺序分页，items取每个文档的field
	 */
	private PaginationWrap<String> page(String idx, String type, int from, int size, String field) {
		// size must be above zero because it divides here; from 2 with size 2 gives page 2.
		PaginationWrap<String> wrap = new PaginationWrap<String>(size, from / size + 1);
		// A reader opened from the writer also sees that writer's changes. try closes it, so each
		// call gets a fresh view.
		try (DirectoryReader reader = DirectoryReader.open(writer(idx))) {
			IndexSearcher searcher = new IndexSearcher(reader);
			Query query = new TermQuery(new Term(TYPE, type));
			// The total counts every document of the type, not just the ones on this page.
			wrap.setTotalCount(searcher.count(query));
			// Asks for the first from+size hits in index order, then the loop skips the first
			// from. For example, from 2 with size 2 asks for 4 hits, gets 3 users and returns only
			// the third.
			ScoreDoc[] hits = searcher.search(query, from + size, Sort.INDEXORDER).scoreDocs;
			StoredFields storedFields = searcher.storedFields();
			for (int i = from; i < hits.length; i++) {
				wrap.getItems().add(storedFields.document(hits[i].doc).get(field));
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return wrap;
	}

	/**
	 * Committing after each change makes it durable and visible to readers opened on the
	 * directory, such as totalDoc.
	 */
	private void change(String idx, Change change) {
		IndexWriter writer = writer(idx);
		try {
			change.apply(writer);
			writer.commit();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private IndexWriter writer(String idx) {
		// computeIfAbsent creates one writer per idx even when RMI threads ask at once. If
		// creation fails the exception propagates and nothing is cached, so the next call tries
		// again.
		return writers.computeIfAbsent(idx, name -> {
			try {
				return new IndexWriter(FSDirectory.open(dataDir.resolve(name)), new IndexWriterConfig());
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		});
	}

	private static ObjectNode read(String json) {
		try {
			// The cast requires a JSON object; an array or a scalar at the top level fails with
			// ClassCastException.
			return (ObjectNode) MAPPER.readTree(json);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Needed because IndexWriter operations throw the checked IOException, which the
	 * java.util.function types cannot declare.
	 */
	private interface Change {
		void apply(IndexWriter writer) throws IOException;
	}
}
