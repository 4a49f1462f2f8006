/*
 * Downloads an RSS feed as text, parses it with a DOM parser and shows its items in a
 * swipe-to-refresh list, switching to an error panel when something fails. loadNews turns on the
 * spinner and queues a string request. The success listener parses the XML and hands the Document
 * to parseFeed, which builds NewsFeedDTOs and passes them to showNews. The failure paths stop the
 * spinner and call showError. bindViews must run before loadNews, because it creates the request
 * queue and the refresh listener that the load and its callbacks use.
 */
package com.example.habib.moviehunt.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.habib.moviehunt.DTOs.NewsFeedDTO;
import com.example.habib.moviehunt.adapters.NewsAdapter;
import com.example.habib.moviehunt.utilities.AppUtils;
import com.moviehunt.v2.R;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class NewsFragment extends Fragment {


    private SwipeRefreshLayout refreshLayout;
    private RecyclerView newsList;
    private LinearLayout errorLayout;
    private ImageView errorIcon;
    private TextView errorText;

    private static String ARG_NEWS_URL = "itemNewsUrl";
    private static String ARG_FEED_ID = "";
    private String feedUrl;
    private View rootView;
    private Context context;
    /**
     * Feed id from the arguments; this class only passes it unchanged to NewsAdapter.
     */
    private int feedType;
    private RequestQueue requestQueue;

    public NewsFragment() {
        // Required empty public constructor
    }


    public static NewsFragment newInstance(String url, int feedId) {
        NewsFragment fragment = new NewsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_NEWS_URL, url);
        args.putInt(ARG_FEED_ID, feedId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Swaps the list for the error panel with a fixed icon; callers stop the refresh spinner, this
     * method does not.
     */
    private void showError(String error) {
        newsList.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        errorIcon.setImageResource(R.drawable.something_wrong);
        errorText.setText(error);
    }

    /**
     * Walks from the root to its first element child (the channel) and then to the item children,
     * copying title, link, description, the enclosure url and pubDate; tags are matched ignoring
     * case. Other tags are skipped, and a tag that is missing leaves that DTO field unset. A null
     * document, or a channel with no items, shows an error instead of the list.
     */
    private void parseFeed(Document feed) {
        String error = null;
        List<NewsFeedDTO> news = null;
        if(feed != null) {

            NodeList channels = feed.getDocumentElement().getChildNodes();
            // The channel is the root's first element; text such as line breaks may come before it.
            int first = 0;
            // The loop stops at the last child, so if no child is an element, the last node is
            // used as the channel.
            while (first < channels.getLength() - 1 && channels.item(first).getNodeType() != Node.ELEMENT_NODE)
                first++;
            NodeList channel = channels.item(first).getChildNodes();
            news = new ArrayList<>();
            for(int i = 0; i < channel.getLength(); i++){
                Node item = channel.item(i);
                String tag = item.getNodeName();
                if(tag.equalsIgnoreCase("item")){
                    NodeList values = item.getChildNodes();
                    NewsFeedDTO feedDTO = new NewsFeedDTO();

                    for(int j = 0; j < values.getLength(); j++){
                       Node value = values.item(j);
                       tag = value.getNodeName();
                       if(tag.equalsIgnoreCase("title")){
                           feedDTO.setTitle(value.getTextContent());
                       }
                       else if(tag.equalsIgnoreCase("link")){
                           feedDTO.setLink(value.getTextContent());
                       }
                       else if(tag.equalsIgnoreCase("description")){
                          feedDTO.setDescription(value.getTextContent());
                       }
                       else if(tag.equalsIgnoreCase("enclosure")){
                           // An enclosure without attributes is skipped; otherwise only its url
                           // attribute is kept.
                           if(value.getAttributes().getLength() > 0)
                              feedDTO.setEnclosure(value.getAttributes().getNamedItem("url").getTextContent());
                       }
                       else if(tag.equalsIgnoreCase("pubDate")){
                            feedDTO.setPubDate(value.getTextContent());
                        }

                   }
                    news.add(feedDTO);
                }
            }

            // An empty result counts as an error and shows the no_data message rather than an
            // empty list.
            if(news.size() > 0)
                showNews(news);
            else
                error = context.getString(R.string.no_data);
        }
        else{
            error = context.getString(R.string.something_wrong);
        }

        if(error != null) {
            refreshLayout.setRefreshing(false);
            showError(error);
        }

    }



    /**
     * Parsing runs inside the response callback. Any exception from building the parser, parsing
     * or parseFeed stops the spinner and shows the generic something_wrong message.
     */
    private Response.Listener<String> createNewsListener() {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                    DocumentBuilderFactory dbf;
                    DocumentBuilder db;
                    Document feed;
                    dbf = DocumentBuilderFactory.newInstance();
                    // Keep the downloaded feed from pulling in external entities
                    try {
                        dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                        dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    } catch (ParserConfigurationException ignored) {
                        // not every parser knows these features
                    }
                    try {
                        db = dbf.newDocumentBuilder();
                        StringReader reader = new StringReader(response);
                        InputSource inputSource = new InputSource(reader);
                        feed = db.parse(inputSource);
                        parseFeed(feed);
                    }catch (Exception e){
                        refreshLayout.setRefreshing(false);
                        e.printStackTrace();
                        showError(context.getString(R.string.something_wrong));
                    }
            }
        };
    }

    /**
     * Network failures stop the spinner and show the message that AppUtils derives from the
     * VolleyError.
     */
    private Response.ErrorListener createErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                refreshLayout.setRefreshing(false);
                error.printStackTrace();
                showError(AppUtils.getErrorMessage(error));
            }
        };
    }

    /**
     * Besides finding the views, this creates the request queue and wires pull-to-refresh to
     * loadNews, which downloads the same feedUrl again.
     */
    public void bindViews(){
        errorLayout = rootView.findViewById(R.id.lLSW);
        errorIcon = rootView.findViewById(R.id.iVInfo);
        errorText = rootView.findViewById(R.id.tVInfo);
        refreshLayout = rootView.findViewById(R.id.refresh);
        newsList = rootView.findViewById(R.id.rVAllNews);
        requestQueue = Volley.newRequestQueue(context);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadNews();
            }
        });
    }

    /**
     * Builds a new adapter on each successful load, replacing the previous list, and also hides
     * any earlier error panel and stops the spinner.
     */
    public void showNews(List<NewsFeedDTO> news){
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        NewsAdapter adapter = new NewsAdapter(context, news, feedType);
        newsList.setLayoutManager(layoutManager);
        newsList.setAdapter(adapter);
        newsList.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        refreshLayout.setRefreshing(false);
    }

    /**
     * The spinner is turned on before the request is queued; showNews and the error paths turn it
     * off again.
     */
    public void loadNews(){
        refreshLayout.setRefreshing(true);
        StringRequest newsRequest = new StringRequest(Request.Method.GET, feedUrl, createNewsListener(), createErrorListener());
        AppUtils.applyRetryPolicy(newsRequest);
        requestQueue.add(newsRequest);
    }

    /**
     * Reads back the arguments from newInstance; without arguments feedUrl stays null and feedType
     * stays 0.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null){
            feedUrl = getArguments().getString(ARG_NEWS_URL);
            feedType = getArguments().getInt(ARG_FEED_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_news, container, false);
        context = rootView.getContext();

        bindViews();
        loadNews();
        return rootView;
    }

    /**
     * Stops the queue's dispatchers; if the view is created again, bindViews makes a new queue.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        requestQueue.stop();
    }

}
